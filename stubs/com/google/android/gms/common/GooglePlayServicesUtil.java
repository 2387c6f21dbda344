/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: this build has no Play services, so
 * they always report missing and the app falls back to android.location.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context theContext) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
