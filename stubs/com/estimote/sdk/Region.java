/*
 * Stand-in for the Estimote SDK's Region (com.estimote.sdk): which beacons to range; a null
 * UUID, major or minor matches any.
 */
package com.estimote.sdk;

public class Region {

    private final String identifier;
    private final String proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String theIdentifier, String theProximityUUID, Integer theMajor, Integer theMinor) {
        identifier = theIdentifier;
        proximityUUID = theProximityUUID;
        major = theMajor;
        minor = theMinor;
    }

    public String getIdentifier() {
        return identifier;
    }
}
