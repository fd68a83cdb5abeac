/*
 * Sorts keys by String.compareTo, which compares UTF-16 code units, so "Z" sorts before "a".
 */
package com.torsatro.qcfx.sdk.interceptor;

import java.util.Comparator;

/**
 * Orders the signed parameters ascending by key.
 */
public class KeyOrderComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
