package com.zenvafen.app.utils;

/**
 * Standard Base64 (with padding) decoding.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
