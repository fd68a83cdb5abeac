/*
 * Builds two text lines naming the device maker and model and the Android release and API level.
 */
package com.quatetra.sdk.IIIII1;

import android.os.Build;

/**
 * The device and OS lines that close each crash log.
 */
public class CrashExtraInfo {
    public static String getInfo() {
        // Each line ends in a newline, so the text can be appended to a log directly.
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "OS: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n";
    }
}
