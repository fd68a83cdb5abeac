/*
 * Fluent builders for Volley requests that share one static request queue. A caller picks a
 * builder from a factory method, sets url, method, params or raw body, listener and retry options,
 * then calls request(). request() builds the concrete Volley request, applies the tag and retry
 * policy, and enqueues it. The string, Gson and image builders differ only in the request type
 * they create. All three let a raw body and content type override Volley's form encoding of
 * params.
 */
package com.quatetra.common.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MyVolley {
    /**
     * Same values as Volley's Request.Method.GET and POST, so they can be passed straight through
     * as the method.
     */
    public final static int GET = 0;
    public final static int POST = 1;

    private static RequestQueue sRequestQueue;

    /**
     * Must run before any request() call: the queue is only assigned here, and request() adds to
     * it without a null check.
     */
    public static void init(Context context) {
        sRequestQueue = Volley.newRequestQueue(context);
    }

    private static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    public static StringRequestBuilder newStringRequest() {
        return new StringRequestBuilder();
    }

    public static <T extends BaseResult<?>, U> GsonRequestBuilder newGsonRequest(
            Class<T> resultType,
            Class<U> dataType) {
        // Builds the type T<U> that GsonRequest parses the response into, so the generic data
        // field is typed correctly.
        final ParameterizedTypeImpl type = new ParameterizedTypeImpl(resultType, new Class[]{dataType});
        return new GsonRequestBuilder(type);
    }

    public static <T extends BaseResult<?>, U> GsonRequestBuilder newGsonListRequest(
            Class<T> resultType,
            Class<U> itemType) {
        // Nests the list inside the result type. For example, (R.class, Item.class) becomes
        // R<List<Item>>.
        final ParameterizedTypeImpl listType = new ParameterizedTypeImpl(List.class, new Class[]{itemType});
        final ParameterizedTypeImpl type = new ParameterizedTypeImpl(resultType, new Type[]{listType});
        return new GsonRequestBuilder(type);
    }

    public static ImageRequestBuilder newImageRequest() {
        return new ImageRequestBuilder();
    }

    public static abstract class Builder<T> {
        protected Map<String, String> params;
        protected String body;
        protected int method;
        protected String contentType;
        protected String url;
        protected RequestListener<T> listener;
        /**
         * The default of 30_000 ms with retryLimit 0 means one attempt that times out after 30
         * seconds.
         */
        private int timeoutMs = 30_000;
        private int retryLimit;
        private String tag;

        public Builder<T> method(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            Log.d("qyhj-request:", "url: " + url);
            return this;
        }

        public Builder<T> params(Map<String, String> params) {
            // params must be non-null here, because it is logged through toString before it is
            // stored.
            Log.d("qyhj-request:", "params: " + params.toString());
            this.params = params;
            return this;
        }

        public Builder<T> body(String body) {
            this.body = body;
            return this;
        }

        public Builder<T> contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder<T> setListener(RequestListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> timeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder<T> retryLimit(int retryLimit) {
            // Negative values are clamped to 0, meaning no retries.
            this.retryLimit = retryLimit < 0 ? 0 : retryLimit;
            return this;
        }

        protected abstract Request<T> buildRequest();

        /**
         * setListener must be called first, because every buildRequest reads listener's success
         * and error listeners.
         */
        public Request<T> request() {
            final Request<T> request = buildRequest();
            if (tag != null) request.setTag(tag);

            // A backoff multiplier of 0 keeps every retry on the same timeout. For example, 10_000
            // ms with retryLimit 2 allows up to three attempts of 10 s each.
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retryLimit, 0F));

            getRequestQueue().add(request);
            return request;
        }
    }

    public static class StringRequestBuilder extends Builder<String> {
        @Override
        protected Request<String> buildRequest() {
            return new StringRequest(method,
                    url,
                    listener.successListener,
                    listener.errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley encodes these params as the form body only when getBody falls back to
                    // super.
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // A raw body, when set, replaces the form-encoded params and is sent as UTF-8.
                    if (body == null) return super.getBody();
                    return body.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    // Falls back to Volley's form content type, which fits only when no raw body
                    // was given.
                    if (contentType == null) return super.getBodyContentType();
                    return contentType;
                }
            };
        }
    }

    /**
     * Typed as Object because the parsed class is only known at runtime, through mType.
     */
    public static class GsonRequestBuilder extends Builder<Object> {
        private final Type mType;

        public GsonRequestBuilder(Type type) {
            this.mType = type;
        }

        @Override
        protected Request<Object> buildRequest() {
            return new GsonRequest<Object>(method,
                    url, mType,
                    listener.successListener,
                    listener.errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (body == null) return super.getBody();
                    return body.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    if (contentType == null) return super.getBodyContentType();
                    return contentType;
                }
            };
        }
    }

    public static class ImageRequestBuilder extends Builder<Bitmap> {
        /**
         * Volley's ImageRequest treats 0 as no limit on that dimension, so images decode at full
         * size by default.
         */
        private int maxWidth = 0;
        private int maxHeight = 0;
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

        public ImageRequestBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ImageRequestBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public ImageRequestBuilder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public ImageRequestBuilder setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        @Override
        protected Request<Bitmap> buildRequest() {
            // ImageRequest takes no method argument, so the method set on the builder is not used
            // here.
            return new ImageRequest(url, listener.successListener, maxWidth, maxHeight, scaleType, config, listener.errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (body == null) return super.getBody();
                    return body.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    if (contentType == null) return super.getBodyContentType();
                    return contentType;
                }
            };
        }
    }
}
