/*
 * Volley request that decodes the response body as JSON into a caller-supplied reflective Type and
 * hands the result to one listener. Parsing runs on Volley's network thread; delivery runs on
 * Volley's delivery thread.
 */
package com.quatetra.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Parses the response body with Gson into the given type, e.g. BaseResult&lt;User&gt;.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * Gson instances are thread-safe, so this one instance serves every parse thread.
     */
    private static final Gson GSON = new Gson();
    /**
     * This can be a ParameterizedTypeImpl, which keeps generic arguments such as BaseResult of
     * User that erasure would otherwise lose.
     */
    private final Type mType;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Type type, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mType = type;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header's charset parameter and falls back to
            // UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, mType);
            // Cache metadata is built from the response headers so Volley's cache can reuse the
            // entry.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        mListener.onResponse(response);
    }
}
