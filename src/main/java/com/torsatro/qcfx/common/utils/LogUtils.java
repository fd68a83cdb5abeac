/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.torsatro.qcfx.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "QCFX_LOG";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
