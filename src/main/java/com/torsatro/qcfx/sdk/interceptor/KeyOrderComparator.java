package com.torsatro.qcfx.sdk.interceptor;

import java.util.Comparator;

/**
 * Orders the signed parameters ascending by key.
 */
public class KeyOrderComparator implements Comparator<String> {
    public final SignInterceptor interceptor;

    public KeyOrderComparator(SignInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
