/*
 * Holds the server base URLs as public, mutable fields of one shared instance. Each field stays
 * null until AppConfig.configure sets it.
 */
package com.torsatro.qcfx.sdk.api;

/**
 * The server base URLs that SignInterceptor picks by a request's url_name header. AppConfig fills
 * them from the settings.
 */
public class RequestUrls {
    private static final RequestUrls INSTANCE = new RequestUrls();

    public String issueGameUrl;
    public String sdkGameUrl;
    public String sdkGameTempUrl;
    public String sdkUserUrl;

    public static RequestUrls getInstance() {
        return INSTANCE;
    }
}
