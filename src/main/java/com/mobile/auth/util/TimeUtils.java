/*
 * Formats the current moment as local date-and-time text.
 */
package com.mobile.auth.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * The current time as text, e.g. "2024-05-23 10:15:30".
     */
    public static String getCurrentTime() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the fixed
        // locale keeps the digits the same whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
