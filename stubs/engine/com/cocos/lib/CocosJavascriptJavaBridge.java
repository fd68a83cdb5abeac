/*
 * Stand-in for the Cocos engine's script bridge, which is not rebuilt here: there is no script
 * engine, so each script handed to it is logged under its tag instead of being run.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
