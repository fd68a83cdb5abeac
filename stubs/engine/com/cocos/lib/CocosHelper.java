/*
 * Stand-in for the Cocos engine's CocosHelper, which is not rebuilt here. The main looper plays the
 * game thread.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
