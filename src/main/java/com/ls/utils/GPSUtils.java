package com.ls.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GPSUtils {
    private static final NumberFormat nFormatterDMS = new DecimalFormat("#.##");

    public static final int COORDINATE_TYPE_LATITUDE = 1;
    public static final int COORDINATE_TYPE_LONGTITUDE = 2;

    private static final String DIRECTION_E = "E";
    private static final String DIRECTION_N = "N";
    private static final String DIRECTION_S = "S";
    private static final String DIRECTION_W = "W";

    private GPSUtils() {
    }

    /**
     * Convert Pure coordinated to Degrees Minutes Seconds format
     * 
     * @param theCoordinate The coordinate.
     * @param coordinateType The coordinate type
     * @return The full dms string.
     */
    public static String coordToDMS(double theCoordinate, int coordinateType) {
        // The cast truncates toward zero. Minutes and seconds come from the absolute fractional
        // part, e.g. -33.5 becomes 33, 30 and 0 with pole S.
        int degrees = (int) theCoordinate;
        double minutes = Math.abs(theCoordinate - degrees) * 60;
        int minute = (int) minutes;
        double seconds = (minutes - minute) * 60;
        String pole = null;
        switch (coordinateType) {
            case COORDINATE_TYPE_LATITUDE:
                // The pole follows the sign of the coordinate itself, so values between -1 and 0 get S or W.
                if (theCoordinate < 0) {
                    pole = DIRECTION_S;
                } else {
                    pole = DIRECTION_N;
                }
                break;
            case COORDINATE_TYPE_LONGTITUDE:
                if (theCoordinate < 0) {
                    pole = DIRECTION_W;
                } else {
                    pole = DIRECTION_E;
                }
                break;
        }

        if (degrees < 0) {
            degrees *= -1;
        }

        // Seconds show up to two decimals. The degree sign is an HTML entity, so the result needs
        // HTML rendering to display it.
        return degrees + "&deg; " + minute + "' " + nFormatterDMS.format(seconds) + "\" " + pole;
    }
}
