/*
 * Stores tracking settings in a private SharedPreferences file and keeps in memory the current
 * SpeedometerInfo, a second SpeedometerInfo used as a buffer, and a RunsManager. Each preference
 * getter falls back to a fixed default when nothing is stored, and each setter commits its single
 * change at once. The refresh methods swap the in-memory objects for new ones, so any reference a
 * caller kept still points at the old object.
 */
package com.ls.speedometer;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.domain.location.RunsManager;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.Profile.UnitsType;

public class SpeedometerProxy {

    private final SharedPreferences prefs;

    public final static String PREF_NAME = "preferences.skiresort.track";

    private static final String RUN_TRACKING = "runTracking";
    private static final String BATTERY_LEVEL = "batteryLevel";
    private static final String LOGGING_WAIT = "loggingWait";
    private static final String IS_RECORDING = "is_recording";
    private static final String UPDATE_TYPE = "update_type";
    private static final String USER_SELECTED_METRIC_SYSTEM = "metricSystem";

    /**
     * Defaults returned while a setting has never been saved.
     */
    private static final int BATTERY_LEVEL_DEFAULT_VALUE = 30;
    private static final boolean LOGGING_WAIT_DEFAULT_VALUE = false;
    private static final int RUN_DEFAULT_VALUE = 45;

    private SpeedometerInfo mSpeedometerInfo;
    private SpeedometerInfo mSpeedometerBuffer;
    private RunsManager mRunsManager;


    public SpeedometerProxy() {
        prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        mSpeedometerInfo = new SpeedometerInfo();
        mSpeedometerBuffer = new SpeedometerInfo();
        mRunsManager = new RunsManager();
    }

    public int getRunTracking() {
        return prefs.getInt(RUN_TRACKING, RUN_DEFAULT_VALUE);
    }

    public int getBatteryLevel() {
        return prefs.getInt(BATTERY_LEVEL, BATTERY_LEVEL_DEFAULT_VALUE);
    }

    public boolean getLoggingWait() {
        return prefs.getBoolean(LOGGING_WAIT, LOGGING_WAIT_DEFAULT_VALUE);
    }

    /**
     * Parses the stored enum name; a missing value, or text that matches no UnitsType constant,
     * gives AUTODETECT.
     */
    public Profile.UnitsType getUserSelectedMetricSystem() {
        String metricSystem = prefs.getString(USER_SELECTED_METRIC_SYSTEM, null);
        if (null != metricSystem) {
            try {
                return UnitsType.valueOf(metricSystem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return UnitsType.AUTODETECT;
    }

    public void setRunTracking(int theValue) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putInt(RUN_TRACKING, theValue);
        // commit writes synchronously before returning; its success flag is not checked.
        mEditor.commit();
    }

    public void setBatteryLevel(int theValue) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putInt(BATTERY_LEVEL, theValue);
        mEditor.commit();
    }

    public void setLoggingWait(boolean theValue) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(LOGGING_WAIT, theValue);
        mEditor.commit();
    }

    public void setUserSelectedMetricSystem(UnitsType theValue) {
        SharedPreferences.Editor mEditor = prefs.edit();
        // The getter parses this with valueOf, so it reads back only while toString gives the
        // constant's name.
        mEditor.putString(USER_SELECTED_METRIC_SYSTEM, theValue.toString());
        mEditor.commit();
    }

    public void setRunManagerInfo(RunsManager theRunManager) {
        mRunsManager = theRunManager;
    }

    public RunsManager getRunManagerInfo() {
        return mRunsManager;
    }

    /**
     * Stores the given reference as is; later changes made through either reference are seen by
     * both.
     */
    public void setSpeedometerInfo(SpeedometerInfo theSpeedometerInfo) {
        mSpeedometerInfo = theSpeedometerInfo;
    }

    public SpeedometerInfo getSpeedometerInfo() {
        return mSpeedometerInfo;
    }

    public boolean isRecording() {
        return prefs.getBoolean(IS_RECORDING, false);
    }

    public void setRecording(boolean isRecording) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(IS_RECORDING, isRecording);
        mEditor.commit();
    }

    /**
     * Unlike the units getter, valueOf here is not guarded, so stored text that names no
     * UpdateType throws IllegalArgumentException; with nothing stored, NORMAL is returned.
     */
    public UpdateType getUpdateType() {
        String _defaultValue = UpdateType.NORMAL.name();

        String res = prefs.getString(UPDATE_TYPE, _defaultValue);

        return UpdateType.valueOf(res);
    }

    public void setUpdateType(UpdateType updateType) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putString(UPDATE_TYPE, updateType.name());
        mEditor.commit();
    }

    public SpeedometerInfo getSpeedometerBuffer() {
        return mSpeedometerBuffer;
    }

    public void setSpeedometerBuffer(SpeedometerInfo speedometerBuffer) {
        this.mSpeedometerBuffer = speedometerBuffer;
    }

    /**
     * Stops the current manager's run, passing null, before replacing it. It then returns the new
     * manager, which later getRunManagerInfo calls also return.
     */
    public RunsManager refreshRunManager() {
        if (null != mRunsManager) {
            mRunsManager.stopRun(null);
        }
        mRunsManager = null;
        mRunsManager = new RunsManager();

        return mRunsManager;
    }

    public void refreshSpeedometerInfo() {
        mSpeedometerInfo = null;
        mSpeedometerInfo = new SpeedometerInfo();
    }

    /**
     * Replaces the buffer with an all-zero instance; holders of the old buffer keep their data.
     */
    public void refreshSpeedometerBuffer() {
        mSpeedometerBuffer = null;
        mSpeedometerBuffer = new SpeedometerInfo();
    }

}
