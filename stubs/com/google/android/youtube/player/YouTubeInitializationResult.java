/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    /**
     * A dialog saying the YouTube app is missing.
     */
    public Dialog getErrorDialog(Activity theActivity, int theRequestCode) {
        return new AlertDialog.Builder(theActivity)
                .setMessage("The YouTube app is not installed.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
