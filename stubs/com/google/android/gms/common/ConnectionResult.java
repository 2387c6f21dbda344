/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the result
 * codes the app compares against. Play services are not part of this build.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int theErrorCode) {
        errorCode = theErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
