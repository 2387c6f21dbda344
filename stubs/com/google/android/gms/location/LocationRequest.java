/*
 * Stand-in for Google Play services' LocationRequest: the update settings the app builds.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Starts at high accuracy, unlike Play services, whose default is balanced power accuracy.
     */
    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval;
    private long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int thePriority) {
        priority = thePriority;
        return this;
    }

    public LocationRequest setInterval(long theInterval) {
        interval = theInterval;
        return this;
    }

    public LocationRequest setFastestInterval(long theInterval) {
        fastestInterval = theInterval;
        return this;
    }
}
