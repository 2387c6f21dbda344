/*
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent). The analytics service is not
 * part of this build: sessions and events are only written to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context theContext, String theApiKey) {
        Log.d(TAG, "session started");
    }

    public static void onEndSession(Context theContext) {
        Log.d(TAG, "session ended");
    }

    public static void logEvent(String theEvent, boolean theTimed) {
        Log.d(TAG, "event " + theEvent);
    }

    public static void endTimedEvent(String theEvent) {
        Log.d(TAG, "event ended " + theEvent);
    }
}
