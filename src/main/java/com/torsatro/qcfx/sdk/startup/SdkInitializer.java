/*
 * Builds the shared HTTP client. httpClient stays null until init runs, so init must precede any
 * request the frame sends.
 */
package com.torsatro.qcfx.sdk.startup;

import android.content.Context;

import com.torsatro.qcfx.sdk.interceptor.SignInterceptor;

import okhttp3.OkHttpClient;

public class SdkInitializer {
    /**
     * The frame's HTTP client: every POST it sends is redirected and signed by SignInterceptor.
     */
    public static OkHttpClient httpClient;

    public static void init(Context context) {
        httpClient = new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build();
    }
}
