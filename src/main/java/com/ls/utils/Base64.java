package com.ls.utils;

public final class Base64 {

    private Base64() {
    }

    /**
     * The bytes of the base64 text, or null when it is not valid base64.
     */
    public static byte[] decode(char[] theData) {
        try {
            return android.util.Base64.decode(new String(theData), android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
