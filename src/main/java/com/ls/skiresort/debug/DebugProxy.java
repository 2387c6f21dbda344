/*
 * Keeps the app's boolean debug switches in a private SharedPreferences file and mirrors them in
 * one DebugOptions object. The constructor loads every flag from storage. Each save method writes
 * one flag with a synchronous commit and then updates the matching field, so the object returned
 * by getDebugOptions stays in step with storage. The preferences handle is static and shared by
 * all instances, while each instance owns its own DebugOptions.
 */
package com.ls.skiresort.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ls.skiresort.App;

/**
 * Class for receiving / storing / getting debug options
 */
public class DebugProxy {
    /**
     * Keys for the stored flags; renaming one orphans the value already saved under the old key,
     * which then reads back as false.
     */
    private static final String TEST_PROFILER = "test_profiler";

    public static final String PREFS_NAME = "com.ls.skiresort.debug.DebugProxy";

    private static final String CHECKING_OUTSIDE = "checking_outside";
    
    private static final String SHOW_TIME_TO_POST_LOCATION = "show_time_to_post_location";
    
    private static final String START_FROM_DOWNHILL = "start_from_downhill";
    
    private static final String DECREASE_RUN_THRESHOLD = "decrease_run_threshold";
    
    private static final String DECREASE_WAIT_TIME = "decrease_wait_time";


    private static final String CREATE_NEW_BEACON_NOTIFICATION = "create_new_beacon_notification";
    
    /**
     * Opened once when the class is first loaded, so App.getContext() must already return a usable
     * context by then; every DebugProxy reads and writes this same file.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * Created once in the constructor and never replaced, so the reference handed out by
     * getDebugOptions keeps seeing later loads and saves.
     */
    private DebugOptions mDebugOptions;

    public DebugProxy(){
        mDebugOptions = new DebugOptions();
        // Fills the in-memory options from storage before the object can be handed to any caller.
        initDebugOptions();
    }
    
    /**
     * Get all available options
     * 
     * @return {@link DebugOptions}
     */
    public DebugOptions getDebugOptions() {
        return mDebugOptions;
    }

    /**
     * Restoring all options from Shared preferences
     */
    public void initDebugOptions() {
        // A flag never saved reads as false, so on a fresh install every option starts off;
        // calling this again overwrites all seven in-memory fields with the stored values.
        mDebugOptions.setTestProfiler( prefs.getBoolean(TEST_PROFILER, false) );
        mDebugOptions.setCheckingOutside( prefs.getBoolean(CHECKING_OUTSIDE, false) );
        mDebugOptions.setShowTimeToPostLocation( prefs.getBoolean(SHOW_TIME_TO_POST_LOCATION, false) );
        mDebugOptions.setStartFromDownHill( prefs.getBoolean(START_FROM_DOWNHILL, false) );
        mDebugOptions.setDecreaseRunThreshold( prefs.getBoolean(DECREASE_RUN_THRESHOLD, false) );
        mDebugOptions.setDecreaseWaitTime( prefs.getBoolean(DECREASE_WAIT_TIME, false) );
        mDebugOptions.setCreateNewBeaconNotification(prefs.getBoolean(CREATE_NEW_BEACON_NOTIFICATION, false));
    }

    /**
     * save option "TestProfiler" to Shared preferences
     * 
     * @param testProfiler
     */
    public void saveTestProfiler(boolean testProfiler) {
        // commit() writes to disk on the calling thread before returning, and the in-memory option
        // is set only afterwards; the other save methods follow the same order.
        Editor editor = prefs.edit();
        editor.putBoolean(TEST_PROFILER, testProfiler);
        editor.commit();
        mDebugOptions.setTestProfiler(testProfiler);
    }
    
    
    /**
     * save option "CheckingOutside" to Shared preferences
     * 
     * @param isCheckingOutside
     */
    public void saveCheckingOutside(boolean isCheckingOutside) {
        Editor editor = prefs.edit();
        editor.putBoolean(CHECKING_OUTSIDE, isCheckingOutside);
        editor.commit();
        mDebugOptions.setCheckingOutside(isCheckingOutside);
    }
    
    /**
     * save option "ShowTimeToPostLocation" to Shared preferences
     * 
     * @param isShowTimeToPostLocation
     */
    public void saveShowTimeToPostLocation(boolean isShowTimeToPostLocation) {
        Editor editor = prefs.edit();
        editor.putBoolean(SHOW_TIME_TO_POST_LOCATION, isShowTimeToPostLocation);
        editor.commit();
        mDebugOptions.setShowTimeToPostLocation(isShowTimeToPostLocation);
    }
    
    /**
     * save option "StartFromDownHill" to Shared preferences
     * 
     * @param isStartFromDownHill
     */
    public void saveStartFromDownhill(boolean isStartFromDownHill) {
        Editor editor = prefs.edit();
        editor.putBoolean(START_FROM_DOWNHILL, isStartFromDownHill);
        editor.commit();
        mDebugOptions.setStartFromDownHill(isStartFromDownHill);
    }
    
    /**
     * save option "DecreaseRunThreshold" to Shared preferences
     * 
     * @param isDecreaseRunThreshold
     */
    public void saveDecreaseRunThreshold(boolean isDecreaseRunThreshold) {
        Editor editor = prefs.edit();
        editor.putBoolean(DECREASE_RUN_THRESHOLD, isDecreaseRunThreshold);
        editor.commit();
        mDebugOptions.setDecreaseRunThreshold(isDecreaseRunThreshold);
    }
    
    /**
     * save option "DecreaseWaitTime" to Shared preferences
     * 
     * @param isDecreaseWaitTime
     */
    public void saveDecreaseWaitTime(boolean isDecreaseWaitTime) {
        Editor editor = prefs.edit();
        editor.putBoolean(DECREASE_WAIT_TIME, isDecreaseWaitTime);
        editor.commit();
        mDebugOptions.setDecreaseWaitTime(isDecreaseWaitTime);
    }
    
    /**
     * Same pattern as the other savers, for the beacon notification flag.
     */
    public void saveCreateNewBeaconNotification(boolean createNewBeaconNotification) {
        Editor editor = prefs.edit();
        editor.putBoolean(CREATE_NEW_BEACON_NOTIFICATION, createNewBeaconNotification);
        editor.commit();
        mDebugOptions.setCreateNewBeaconNotification(createNewBeaconNotification);
    }
}
