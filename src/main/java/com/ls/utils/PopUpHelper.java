/*
 * Shows long toasts from either a text or a string resource id, and holds fixed messages that
 * callers pass in.
 */
package com.ls.utils;

import android.content.Context;
import android.widget.Toast;

public final class PopUpHelper {

    public static final String INTERNET_NOT_FOUND = "No internet connection found";
    public static final String NOT_AT_RESORT = "You must be at the resort";
    public static final String YOU_MUST_BE_LOGGED_IN = "You must be logged in";
    public static final String YOU_MUST_BE_RECORDING = "You must be recording";

    private PopUpHelper() {
    }

    public static void showToast(Context theContext, String theMessage) {
        Toast.makeText(theContext, theMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The id is turned into its text through the context, so an id with no string resource throws
     * before any toast is shown.
     */
    public static void showToast(Context theContext, int theMessageId) {
        showToast(theContext, theContext.getString(theMessageId));
    }
}
