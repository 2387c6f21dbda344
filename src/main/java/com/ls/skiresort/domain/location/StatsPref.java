/*
 * Keeps statistics in the private "pref.stats" SharedPreferences through static methods: the stats
 * date and send time, a value per Metric plus a separate pending value per Metric, flags for
 * pending data, pending sport type and active sending, and a stored outside-locations string. Most
 * setters write with commit, which is synchronous. The outside-location writers instead open the
 * same preferences file through the given Context and use apply.
 */
package com.ls.skiresort.domain.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.requests.challenge.Metric;
import com.ls.skiresort.App;

public class StatsPref {
    /**
     * Preference keys; changing one orphans values already saved under the old key.
     */
    private static final String PENDING_DATA = "pending.data";

    private static final String SENDING_ACTIVE = "sending_active";
    private static final String PENDING_SPORT_TYPE = "pending.sport_type";

    private static final String PENDING = "pending";

    private static final String STAS_DATE = "STAS_DATE";
    private static final String TIME = "time";
    private static final String PREF_NAME = "pref.stats";
    /**
     * Obtained once, when the class is first used, from the application context.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
    private static final String OUTSIDE_LOCATIONS = "outside_locations";

    public static long getStatsDate() {
        long value = prefs.getLong(STAS_DATE, 0);
        return value;
    }
    public static void setStatsDate(long theValue) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(STAS_DATE, theValue);
        // commit writes synchronously; its success result is ignored.
        mEditor.commit();
    }
    public static long getSendTime() {
        long value = prefs.getLong(TIME, 0);
        return value;
    }
    public static void setSendTime(long theValue) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(TIME, theValue);
        mEditor.commit();
    }

    protected static boolean hasPendingData() {
        return prefs.getBoolean(PENDING_DATA, false);
    }

    protected static void setHasPendingData(boolean value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(PENDING_DATA, value);
        mEditor.commit();
    }


    protected static boolean isSendingActive() {
        return prefs.getBoolean(SENDING_ACTIVE, false);
    }

    protected static void setSendingActive(boolean value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(SENDING_ACTIVE, value);
        mEditor.commit();
    }

    /**
     * Values are stored as float, so precision is lost: 0.1 reads back as 0.10000000149011612. A
     * metric that was never set reads 0.
     */
    public static double getStat(final Metric metric) {
        double value = prefs.getFloat(metric.toString(), 0.0f);
        return value;
    }

    public static void setStat(Metric metric, double value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putFloat(metric.toString(), (float) value);
        mEditor.commit();
    }

    /**
     * The key is "pending" joined to the metric's toString with no separator, so it never clashes
     * with the plain stat key of the same metric.
     */
    public static double getPendingStat(final Metric metric) {
        double value = prefs.getFloat(PENDING + metric.toString(), 0.0f);
        return value;
    }

    public static void setPendingStat(final Metric metric, double value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putFloat(PENDING + metric.toString(), (float) value);
        mEditor.commit();
    }

    protected static boolean hasPendingSportType() {
        return prefs.getBoolean(PENDING_SPORT_TYPE, false);
    }

    protected static void setHasPendingSportType(boolean value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(PENDING_SPORT_TYPE, value);
        mEditor.commit();
    }

    /**
     * apply writes in the background. Because the file name matches prefs, getOutsideLocations
     * sees the new value at once in the same process.
     */
    public static void storeOutsideLocations(final Context theContext, final String theLocations) {
        SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = setPreferences.edit();
        mEditor.putString(OUTSIDE_LOCATIONS, theLocations);
        mEditor.apply();
    }

    /**
     * Returns "[]" when nothing is stored or after clearOutsideLocations.
     */
    public static String getOutsideLocations( ) {
        return prefs.getString(OUTSIDE_LOCATIONS, "[]");
    }

    public static void clearOutsideLocations(final Context theContext) {
        SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = setPreferences.edit();
        mEditor.putString(OUTSIDE_LOCATIONS, "[]");
        mEditor.apply();
    }
}
