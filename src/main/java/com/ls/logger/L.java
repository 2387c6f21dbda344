/*
 * Writes debug, info and error messages to android.util.Log, each under the same TAG.
 */
package com.ls.logger;

import android.util.Log;

/**
 * Application log, written to android.util.Log under one tag.
 */
public final class L {

    private static final String TAG = "SkiResort";

    private L() {
    }

    public static void d(String theMessage) {
        // String.valueOf turns a null message into the text null, so a null is still logged.
        Log.d(TAG, String.valueOf(theMessage));
    }

    public static void i(String theMessage) {
        Log.i(TAG, String.valueOf(theMessage));
    }

    public static void e(String theMessage) {
        Log.e(TAG, String.valueOf(theMessage));
    }
}
