/*
 * Tells whether the calling thread is the main thread by comparing Loopers; a thread with no
 * Looper gives false.
 */
package com.quatetra.common.util;

import android.os.Looper;

public class ApplicationUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
