/*
 * Keeps process-wide event counters as strings in one static map, and each increment also stores
 * the current time under the event name plus "Time".
 */
package com.cmic.sso.sdk.stats;

import android.text.TextUtils;

import com.mobile.auth.util.TimeUtils;

import java.util.HashMap;

public class StatsCounter {

    private static StringMap<String,String> counts = new StringMap<>();

    public static void increment(String event) {
        try {
            String tmpCountStr = counts.get(event);
            // A missing or empty value counts as 0, so the first increment of "login" stores "1";
            // a non-numeric stored value throws here and neither key is updated.
            int newCount = !TextUtils.isEmpty(tmpCountStr) ? Integer.parseInt(tmpCountStr) : 0;
            counts.put(event, String.valueOf(++newCount));
            counts.put(event + "Time", TimeUtils.getCurrentTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setValue(String key, String value) {
        counts.put(key, value);
    }

    private static class StringMap<K, V> extends HashMap<K, V> {
    }
}
