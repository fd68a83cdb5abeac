/*
 * Process-wide singleton that owns the one ISDKInterface used by AppActivity and the bridge; init
 * creates a QingChenSDK and starts it with the activity.
 */
package com.cocos.game;

import android.app.Activity;

/**
 * Holds the one channel SDK that the bridge and AppActivity talk to.
 */
public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();
    /**
     * Null until init runs, so getSDKInstances returns null and getSDKType throws before then.
     */
    private ISDKInterface sdk;

    public static SDKWrapper shared() {
        return instance;
    }

    public void init(Activity activity) {
        // Each init call replaces the previous instance, so a recreated activity gets a fresh SDK.
        sdk = new QingChenSDK();
        sdk.init(activity);
    }

    public ISDKInterface getSDKInstances() {
        return sdk;
    }

    public String getSDKType() {
        return sdk.getType();
    }
}
