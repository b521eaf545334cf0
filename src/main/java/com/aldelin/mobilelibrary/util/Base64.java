package com.aldelin.mobilelibrary.util;

public class Base64 {

    /**
     * Standard Base64 (RFC 4648 alphabet, with padding) on one line.
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
