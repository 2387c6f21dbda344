/*
 * Converts values between metric and imperial units and formats them as display strings with unit
 * suffixes. Each string method checks for null or blank text and then parses a number. It converts
 * the number from serverUnits to unitsToConvert through a converter pair, rounds it with the
 * shared mFormat and appends the suffix for the target units. Text that fails to parse is returned
 * unchanged. Each converter pair branches on the source units, and each half returns its input
 * untouched when the target equals the source. Any unit type other than the one a comparison tests
 * for, including null, falls to the other branch.
 */
package com.ls.skiresort.utils;

import com.ls.skiresort.domain.profile.Profile;

import java.text.DecimalFormat;

/**
 *         <p/>
 *         Util class
 *         Provides conversions between the units the server provides
 *         and the units to show
 */
public class Units {


    /**
     * Prefixed to both temperature suffixes.
     */
    final static char DEGREE = 0x00B0;

    //Distance
    private static final String IMPERIAL_DISTANCE_INCH_SUFFIX = "\"";

    private static final String IMPERIAL_DISTANCE_FEET_SUFFIX = "FT";

    private static final String IMPERIAL_DISTANCE_FEET_SUFFIX_SHORT = "'";

    private static final String IMPERIAL_DISTANCE_MILE_SUFFIX = "MI";

    private static final String METRIC_DISTANCE_SM_SUFFIXX = "CM";

    private static final String METRIC_DISTANCE_METER_SUFFIX = "M";

    private static final String METRIC_DISTANCE_KM_SUFFIX = "KM";

    //Temperture
    private static final String IMPERIAL_TEMPERTURE_SUFFIX = DEGREE + "F";

    private static final String METRIC_TEMPERTURE_SUFFIX = DEGREE + "C";


    //Speed

    private static final String IMPERIAL_SPEED_SUFFIX = "MPH";

    private static final String METRIC_SPEED_SUFFIX = "KM/H";

    private static final double CM_TO_INCH = 0.393701;

    private static final double METER_TO_FEET = 3.2808399;

    private static final double KILOMETER_TO_MILES = 0.621371;

    /**
     * Shared by the meter-based distance and speed conversions to miles.
     */
    private static final double METER_TO_MILE = 0.0006213;

    private static final double METER_TO_KILOMETER = 0.001;

    /**
     * Multiplying a per-second rate by this gives a per-hour rate.
     */
    private static final float SECONDS_IN_HOUR = 3600f;

    /**
     * The pattern "#" keeps no fraction digits, so every formatted value is rounded to a whole
     * number with DecimalFormat's default half-even mode: 2.5 becomes 2 and 3.5 becomes 4, and a
     * converted -0.4 prints as -0.
     */
    private static DecimalFormat mFormat = new DecimalFormat("#");


    /**
     * Returns string that corresponds to the unit type to use with showing numeric value.
     *
     * @param fullRepresentation represent feet like FT, otherwise will show '
     */
    public static final String getMeterFeetDistanceValueSuffix(final Profile.UnitsType theUnitType, final boolean fullRepresentation) {
        // METRIC always gives M, and anything else gives FT or the short feet mark depending on
        // fullRepresentation.
        return theUnitType == Profile.UnitsType.METRIC
                ? METRIC_DISTANCE_METER_SUFFIX : (fullRepresentation ? IMPERIAL_DISTANCE_FEET_SUFFIX : IMPERIAL_DISTANCE_FEET_SUFFIX_SHORT);
    }

    public static final String getKilometerMileDistanceValueSufix(final Profile.UnitsType theUnitType) {
        return theUnitType == Profile.UnitsType.METRIC
                ? METRIC_DISTANCE_KM_SUFFIX : IMPERIAL_DISTANCE_MILE_SUFFIX;
    }


    public static final String getWindSpeedValueString(final String theSpeed,
                                                       Profile.UnitsType serverUnits,
                                                       Profile.UnitsType unitsToConvert) {
        String value;
        // Null or whitespace-only speed is shown as a dash.
        if (isEmptyString(theSpeed)) {
            value = "-";
        } else {
            String valuePr = theSpeed;
            // Only text ending in MPH or KM/H is stripped, so "12 KM/H" becomes "12", while other
            // text is parsed as is.
            if (valuePr.endsWith(IMPERIAL_SPEED_SUFFIX) || valuePr.endsWith(METRIC_SPEED_SUFFIX)) {
                valuePr = removeNonDigits(valuePr);
            }
            try {
                // Double.valueOf rejects commas, so "1,5" ends in the catch and the raw text is
                // returned.
                double numericValue = Double.valueOf(valuePr.trim());
                // For example, a METRIC server value of 20 shown as IMPERIAL gives 20 * 0.621371 =
                // 12.43, formatted with no space as "12MPH".
                numericValue = convertSpeedKilometersOrMiles(numericValue, serverUnits, unitsToConvert);
                String suffix = getSpeedValueSuffix(unitsToConvert);
                value = mFormat.format(numericValue) + suffix;
            } catch (NumberFormatException e) {
                value = theSpeed;   // returning original value
            }
        }
        return value;
    }

    public static final String getSpeedValueSuffix(final Profile.UnitsType theUnitType) {
        return theUnitType == Profile.UnitsType.METRIC
                ? METRIC_SPEED_SUFFIX : IMPERIAL_SPEED_SUFFIX;
    }

    public static final String getDistanceValueSuffix(final Profile.UnitsType theUnitType) {
        return theUnitType == Profile.UnitsType.METRIC
                ? METRIC_DISTANCE_SM_SUFFIXX : IMPERIAL_DISTANCE_INCH_SUFFIX;
    }

    public static final String getDistanceValueString(final String distance,
                                                      Profile.UnitsType serverUnits,
                                                      Profile.UnitsType unitsToConvert) {
        // Unlike speed and temperature, null or blank input is returned as is rather than as a
        // dash.
        String result = distance;
        if (!isEmptyString(distance)) {
            try {
                // Splitting on '-' handles a range such as "10-20", and parts after the second are
                // ignored. A leading minus as in "-5" yields an empty first part that fails to
                // parse, so the input comes back unchanged.
                String[] dist = distance.split("-");
                String resultVal;
                if (dist.length > 1) {
                    Double firstVal = Double.valueOf(dist[0].trim());
                    firstVal = convertDistanceCmOrInch(firstVal, serverUnits, unitsToConvert);
                    Double secondVal = Double.valueOf(dist[1].trim());
                    secondVal = convertDistanceCmOrInch(secondVal, serverUnits, unitsToConvert);

                    // For example, METRIC "10-20" shown as IMPERIAL gives 3.94 and 7.87, formatted
                    // as 4-8, and the suffix makes the result 4-8".
                    resultVal = mFormat.format(firstVal) + "-" + mFormat.format(secondVal);
                } else {

                    // For example, IMPERIAL "4" shown as METRIC gives 4 / 0.393701 = 10.16, which
                    // becomes "10CM".
                    Double numericValue = Double.valueOf(distance);
                    numericValue = convertDistanceCmOrInch(numericValue, serverUnits, unitsToConvert);
                    resultVal = mFormat.format(numericValue);
                }
                final String suffix = unitsToConvert == Profile.UnitsType.METRIC
                        ? METRIC_DISTANCE_SM_SUFFIXX : IMPERIAL_DISTANCE_INCH_SUFFIX;
                result = resultVal + suffix;

            } catch (NumberFormatException e) {
                result = distance;
            }
        }
        return result;
    }

    public static final String getTemperatureValueString(final String temperature,
                                                         Profile.UnitsType serverUnits,
                                                         Profile.UnitsType unitsToConvert) {
        String value;
        if (isEmptyString(temperature)) {
            value = "-";
        } else {
            try {
                Double temperValue = Double.valueOf(temperature);
                // For example, a METRIC server value of -5 shown as IMPERIAL gives 1.8 * -5 + 32 =
                // 23, which becomes "23°F".
                temperValue = convertTemp(temperValue, serverUnits, unitsToConvert);
                final String suffix = unitsToConvert == Profile.UnitsType.METRIC
                        ? METRIC_TEMPERTURE_SUFFIX : IMPERIAL_TEMPERTURE_SUFFIX;
                value = mFormat.format(temperValue) + suffix;
            } catch (NumberFormatException e) {
                value = temperature;   // returning original value
            }
        }
        return value;
    }


    public static double convertCtoF(double temp, Profile.UnitsType unitsToConvert) {
        // Returns temp untouched when the target is METRIC, so it converts only when the source is
        // Celsius and the target differs.
        return unitsToConvert == Profile.UnitsType.METRIC ? temp : (1.8 * temp + 32);
    }

    public static double convertFtoC(double temp, Profile.UnitsType unitsToConvert) {
        return unitsToConvert == Profile.UnitsType.IMPERIAL ? temp : (temp - 32) / 1.8;
    }

    /**
     * serverUnits picks the source scale. 0 C to IMPERIAL gives 32, and 212 F to METRIC gives (212
     * - 32) / 1.8 = 100.
     */
    public static double convertTemp(double temp, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        return serverUnits == Profile.UnitsType.METRIC ? convertCtoF(temp, unitsToConvert) : convertFtoC(temp, unitsToConvert);
    }

    /**
     * Converts metric value int imperical
     */
    public static double convertDistanceMetersFeet(final double theDistanceMeters, Profile.UnitsType theOutputUnitType) {
        // For example, 100 m gives 328.08 ft for a non-METRIC target.
        return theOutputUnitType == Profile.UnitsType.METRIC ? theDistanceMeters : theDistanceMeters * METER_TO_FEET;
    }

    /**
     * Makes re-conversion of feet to meters
     * @param theDistanceFeet value in feet
     * @return distance in meters
     */
    public static double convertDistanceFeetMetersSimple(double theDistanceFeet){
        // Always divides, with no unit check, so it inverts the imperial branch of
        // convertDistanceMetersFeet.
        return theDistanceFeet / METER_TO_FEET;
    }

    /**
     * Converts metric value to imperial
     *
     * @param theDistanceCm measured in sm
     * @return distance in inch
     */
    public static double convertDistanceCmInch(final double theDistanceCm, Profile.UnitsType theOutputUnitType) {
        return theOutputUnitType == Profile.UnitsType.METRIC ? theDistanceCm : theDistanceCm * CM_TO_INCH;
    }

    /**
     * Always divides by the cm-to-inch factor with no unit check, e.g. 1 inch gives about 2.54 cm.
     */
    public static double convertDistanceInchCmSimple(double distance) {
        return distance / CM_TO_INCH;
    }

    /**
     * Converts  impearce value to metric
     *
     * @param theDistanceInch measured in inch
     * @return distance in cm
     */
    public static double convertDistanceInchCm(final double theDistanceInch, Profile.UnitsType theOutputUnitType) {
        return theOutputUnitType == Profile.UnitsType.IMPERIAL ? theDistanceInch : theDistanceInch / CM_TO_INCH;
    }

    public static double convertDistanceCmOrInch(double theDistance, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        // serverUnits chooses the direction, and the chosen helper returns the value untouched
        // when unitsToConvert matches the source.
        return serverUnits == Profile.UnitsType.METRIC ? convertDistanceCmInch(theDistance, unitsToConvert) : convertDistanceInchCm(theDistance, unitsToConvert);
    }

    public static double convertDistanceKilometersMiles(final double theDistanceMeters, Profile.UnitsType theOutputUnitType) {
        // The input is in meters. For example, 5000 gives 5 km for METRIC, or 5000 * 0.0006213 =
        // 3.11 mi otherwise.
        return theOutputUnitType == Profile.UnitsType.METRIC ? (theDistanceMeters * METER_TO_KILOMETER) : (theDistanceMeters * METER_TO_MILE);
    }

    public static double convertSpeedKilometersMilesFromMeters(final double theSpeedMetersPerSecond, Profile.UnitsType theOutputUnitType) {
        // For example, 10 m/s gives 10 * 0.001 * 3600 = 36 km/h for METRIC, or 10 * 0.0006213 *
        // 3600 = 22.37 mi/h otherwise.
        return theOutputUnitType == Profile.UnitsType.METRIC ? (theSpeedMetersPerSecond * METER_TO_KILOMETER * SECONDS_IN_HOUR) : (theSpeedMetersPerSecond * METER_TO_MILE * SECONDS_IN_HOUR);
    }

    /**
     * Converts KM/h onto MI/h unless the output is metric
     *
     * @param speed speed in KM/h
     */
    public static double convertSpeedKilometersMiles(final double speed, Profile.UnitsType theOutputUnitType) {
        return theOutputUnitType == Profile.UnitsType.METRIC ? speed : (speed * KILOMETER_TO_MILES);
    }

    public static double convertSpeedMilesKilometers(final double speed, Profile.UnitsType theOutputUnitType) {
        // Dividing by the km-to-mile factor turns 10 mph into about 16.09 km/h.
        return theOutputUnitType == Profile.UnitsType.IMPERIAL ? speed : (speed / KILOMETER_TO_MILES);
    }

    public static double convertSpeedKilometersOrMiles(final double speed, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        // Used by getWindSpeedValueString; serverUnits picks the source, and unitsToConvert equal
        // to it leaves the speed unchanged.
        return serverUnits == Profile.UnitsType.METRIC ? convertSpeedKilometersMiles(speed, unitsToConvert) : convertSpeedMilesKilometers(speed, unitsToConvert);
    }

    private static final boolean isEmptyString(final String theString) {
        // Whitespace-only text counts as empty.
        return theString == null || theString.trim().equals("");
    }

    public static String removeNonDigits(String str) {
        // Null or empty input gives an empty string rather than null.
        if (str == null || str.length() == 0)  return "";
        // Keeps only digits, minus signs, dots and commas, so "-3.5 KM/H" becomes "-3.5".
        return str.replaceAll("[^0-9-.,]+", "");
    }
}
