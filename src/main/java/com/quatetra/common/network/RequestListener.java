/*
 * Abstract per-request result handler that exposes its two abstract methods as Volley listener
 * objects.
 */
package com.quatetra.common.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * One request's outcome. Its two Volley listeners are what MyVolley's builders hand to Volley.
 */
public abstract class RequestListener<T> {
    /**
     * Bound to this instance at construction; the same objects are returned each time, and they
     * call the subclass's overrides.
     */
    public final Response.Listener<T> successListener = this::onSuccess;
    public final Response.ErrorListener errorListener = this::onError;

    public abstract void onSuccess(T response);

    public abstract void onError(VolleyError error);
}
