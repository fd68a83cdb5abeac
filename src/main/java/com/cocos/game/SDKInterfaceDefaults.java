/*
 * Static fallback bodies that an ISDKInterface implementation can delegate to when a callback
 * needs no work; each takes the SDK instance as its first argument.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Default bodies of ISDKInterface's methods for an SDK that has nothing to do in them.
 */
public class SDKInterfaceDefaults {
    public static String getType(ISDKInterface sdk) {
        // The name comes from the runtime class, so an SDK whose getType delegates here reports
        // "QingChenSDK" for a QingChenSDK instance.
        return sdk.getClass().getSimpleName();
    }

    public static void onBackPressed(ISDKInterface sdk) {
    }

    public static void onConfigurationChanged(ISDKInterface sdk, Configuration newConfig) {
    }

    public static void onLowMemory(ISDKInterface sdk) {
    }

    public static void onNewIntent(ISDKInterface sdk, Intent intent) {
    }

    public static void onRestoreInstanceState(ISDKInterface sdk, Bundle savedInstanceState) {
    }

    public static void onSaveInstanceState(ISDKInterface sdk, Bundle outState) {
    }
}
