/*
 * Maps a compass azimuth in degrees to one of eight direction labels, using 45-degree sectors
 * centred on each direction with boundaries at 22, 67, 112 and so on.
 */
package com.ls.utils;

public class CompassUtils {
    
    private static final String NW = "NW";
    private static final String W = "W";
    private static final String SW = "SW";
    private static final String S = "S";
    private static final String SE = "SE";
    private static final String E = "E";
    private static final String NE = "NE";
    private static final String N = "N";

    /**
     * The constructor.
     */
    private CompassUtils() {
    }

    /**
     * Check for direction
     * 
     * @param theAzimuth
     * @return direction as String
     */
    public static String getDirection(float theAzimuth) {
        String compass = null;
        // Anything below 22, negative values included, and anything from 337 up gives N, so both
        // ends of 0–360 meet in the north sector; 22 itself is NE.
        if (theAzimuth < 22) {
            compass = N;
        } else if (theAzimuth >= 22 && theAzimuth < 67) {
            compass = NE;
        } else if (theAzimuth >= 67 && theAzimuth < 112) {
            compass = E;
        } else if (theAzimuth >= 112 && theAzimuth < 157) {
            compass = SE;
        } else if (theAzimuth >= 157 && theAzimuth < 202) {
            compass = S;
        } else if (theAzimuth >= 202 && theAzimuth < 247) {
            compass = SW;
        } else if (theAzimuth >= 247 && theAzimuth < 292) {
            compass = W;
        } else if (theAzimuth >= 292 && theAzimuth < 337) {
            compass = NW;
        } else if (theAzimuth >= 337) {
            compass = N;
        }else {
            // Only reached for NaN, since every comparison with NaN is false.
            compass = "-";
        }

        return compass;

    }

}
