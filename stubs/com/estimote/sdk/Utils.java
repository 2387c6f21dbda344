/*
 * Stand-in for the Estimote SDK's Utils: how near a beacon is, from the distance its signal
 * gives.
 */
package com.estimote.sdk;

public final class Utils {

    public enum Proximity {
        UNKNOWN, IMMEDIATE, NEAR, FAR
    }

    private Utils() {
    }

    /**
     * The distance in metres at which a beacon calibrated to theMeasuredPower at one metre is heard
     * with theRssi, by the log-distance path loss model; negative when there is no signal.
     */
    public static double computeAccuracy(Beacon theBeacon) {
        if (theBeacon.getRssi() == 0) {
            return -1;
        }
        return Math.pow(10d, (theBeacon.getMeasuredPower() - theBeacon.getRssi()) / 20d);
    }

    public static Proximity computeProximity(Beacon theBeacon) {
        return proximityFromAccuracy(computeAccuracy(theBeacon));
    }

    /**
     * Within half a metre is immediate, within three metres near, beyond that far.
     */
    public static Proximity proximityFromAccuracy(double theAccuracy) {
        if (theAccuracy < 0) {
            return Proximity.UNKNOWN;
        }
        if (theAccuracy < 0.5) {
            return Proximity.IMMEDIATE;
        }
        if (theAccuracy <= 3.0) {
            return Proximity.NEAR;
        }
        return Proximity.FAR;
    }
}
