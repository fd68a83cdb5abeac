/*
 * Converts between Base64 text and bytes with Android's Base64 in NO_WRAP mode, so encoded output
 * contains no line breaks.
 */
package com.torsatro.qcfx.common.utils;

import android.util.Base64;

public class EncodeUtils {
    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static byte[] base64Encode(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP);
    }
}
