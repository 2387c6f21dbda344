/*
 * Stand-in for the Estimote SDK's Beacon: one beacon heard by the radio, with its ids, the power
 * it is calibrated to at one metre and the signal strength received.
 */
package com.estimote.sdk;

public class Beacon {

    private final String proximityUUID;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;

    public Beacon(String theProximityUUID, int theMajor, int theMinor, int theMeasuredPower, int theRssi) {
        proximityUUID = theProximityUUID;
        major = theMajor;
        minor = theMinor;
        measuredPower = theMeasuredPower;
        rssi = theRssi;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }
}
