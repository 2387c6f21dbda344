/*
 * A base activity that lets a subclass's screen be wrapped in a live debug panel showing speed,
 * distance, altitude, accuracy, calories and run state from the location service. A mode object,
 * built lazily by getCurrentMode, receives the content-view, lifecycle and state-saving calls.
 * RegularMode passes them straight to AppCompatActivity. DebugMode puts the subclass content
 * inside a container under the panel, binds to the location service in onResume and unbinds in
 * onPause. Location callbacks are throttled through a Handler to at most one panel refresh per
 * second. Public methods taking a View serve as click handlers for import, export, replay and
 * simulation tools.
 */
package com.ls.skiresort.debug;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.location.RunsManager;
import com.ls.skiresort.domain.location.calorie.CaloriesCalculator;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.simulation.database.DatabaseUtils;
import com.ls.skiresort.domain.simulation.database.URLDatabaseImportDialogFactory;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.utils.Units;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;

import java.util.List;

/**
 * Subclasses call setContentView as usual; the override routes it through the current mode, so the
 * first call there also builds the mode and its layout.
 */
public class DebugActivity extends AppCompatActivity {
    /**
     * Minimum gap in milliseconds between two panel refreshes, used by the delay calculation in
     * onLocationChanged.
     */
    private static final long MINIMUM_DEBUG_PANE_UPDATE_DELAY = 1000;
    private static final int LOCATION_UPDATE_KEY = 1034;

    /**
     * Static, so it is shared by every instance and subclass and outlives the activity; it holds
     * whichever subclass resumed most recently.
     */
    private static Class mLastOpenActivity;

    /**
     * Null until the first getCurrentMode call and never replaced afterwards.
     */
    private IMode currentMode;

    /**
     * Ids for the deprecated showDialog/onCreateDialog pair; each picks which database the URL
     * download dialog targets.
     */
    private static final int CREATE_TRACE_DATABASE_IMPORT_DIALOG = 1101;
    private static final int CREATE_SIMULATION_DATABASE_IMPORT_DIALOG = 1102;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the location binding for DebugMode; onPause undoes it, so listening only runs
        // while the activity is in the foreground.
        getCurrentMode().initListening();
        // getClass gives the runtime subclass, not DebugActivity itself.
        mLastOpenActivity = DebugActivity.this.getClass();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes the observer and closes the service connection so no location callbacks reach a
        // paused activity.
        getCurrentMode().release();
    }

    @Override
    public void setContentView(int layoutResID) {
        getCurrentMode().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getCurrentMode().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getCurrentMode().setContentView(view, params);
    }

    public static Class getLastOpenActivity() {
        return mLastOpenActivity;
    }


    /**
     * The mode is created once, and initLayout runs right after assignment. The flag is a local
     * set to false, so as written this builds RegularMode; DebugMode is built only when the flag
     * is true.
     */
    public IMode getCurrentMode() {
        if (currentMode == null) {
            boolean isTestEnabled= false;
            if (isTestEnabled) {
                currentMode =  new DebugMode();
            } else {
                currentMode =  new RegularMode();
            }
            // DebugMode.initLayout calls the superclass setContentView directly; going through
            // this class's override would reach DebugMode.setContentView while mainContentLayout
            // is still null.
            currentMode.initLayout();
        }
        return currentMode;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both modes forward to the superclass, so view state is still saved and restored
        // whichever mode is active.
        getCurrentMode().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        getCurrentMode().onRestoreInstanceState(savedInstanceState);
    }

    public void importDatabase(View v) {
        // Both outcomes are logged at error level, so they show up under the error filter.
        boolean imported = DatabaseUtils.importSimulationDatabase(this);
        if(imported){
            L.e("Base was imported successfully");
        } else {
            L.e("Base import failed");
        }
    }

    public void exportDatabase(View v) {
        DatabaseUtils.exportTraceDtabase(this);
    }

    public void createImportFolders(View v) {
        // The true argument is passed through to DatabaseUtils; its effect lies in that method.
        DatabaseUtils.getFoderForImport(this, true);
    }

    public void startMoitonReplay(View v){
        LocationManager.INSTANCE.startReplay();
    }

    public void startCaloriesSimulation(View v) {
        new CaloriesCalculator().simulate();
    }

    public void stopMoitonReplay(View v) {
        LocationManager.INSTANCE.stopReplay();
    }
    public void importLocationsDatabaseFromURL(View v) {
        // The toast appears before the dialog; the download itself is driven by the dialog.
        Toast.makeText(DebugActivity.this, "Import started", Toast.LENGTH_LONG).show();
        showDialog(CREATE_SIMULATION_DATABASE_IMPORT_DIALOG);
    }

    public void importTracesDatabaseFromURL(View v) {
        Toast.makeText(DebugActivity.this, "Import started", Toast.LENGTH_LONG).show();
        showDialog(CREATE_TRACE_DATABASE_IMPORT_DIALOG);
    }

    public void executeTraceActivity(View v){
        TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        List<RunVO> traces = proxy.getRuns();
        // With no recorded runs the trace screen is not opened and nothing is shown to the user.
        if(traces.isEmpty()){
            return;
        }
        // Hands the full list of runs to the trace screen, with -1 passed as the second argument.
        Intent intent = TraceActivity.initExecutionIntent(this, -1, traces);
        startActivity(intent);
    }

    /**
     * Called by the platform the first time showDialog is used with a given id; a new Handler is
     * made on the calling thread for each dialog.
     */
    protected @Deprecated Dialog onCreateDialog(int id) {
        Dialog result = null;
            switch (id) {
                case CREATE_TRACE_DATABASE_IMPORT_DIALOG:
                    result = URLDatabaseImportDialogFactory.getURLDownoadDialog(this, new Handler(), "com.trailtap.trace_record_db");
                    break;

                case CREATE_SIMULATION_DATABASE_IMPORT_DIALOG:
                    result = URLDatabaseImportDialogFactory.getURLDownoadDialog(this, new Handler(), "simulation_database");
                    break;

                default:
                    // Unknown ids fall back to the platform default.
                    result = super.onCreateDialog(id);
            }
            return result;
    }

    /**
     * Pass-through mode with no debug panel: every call goes straight to the AppCompatActivity
     * implementation, and layout and listening hooks do nothing.
     */
    private class RegularMode implements IMode {

        @Override
        public void initLayout() {
        }

        @Override
        public void release() {
        }

        @Override
        public void initListening() {
        }

        @Override
        public void setContentView(int layoutResID) {
            // Uses DebugActivity.super to skip the override in DebugActivity, which would call
            // back into this mode and recurse.
            DebugActivity.super.setContentView(layoutResID);
        }

        @Override
        public void setContentView(View view) {
            DebugActivity.super.setContentView(view);
        }

        @Override
        public void setContentView(View view, ViewGroup.LayoutParams params) {
            DebugActivity.super.setContentView(view, params);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            DebugActivity.super.onSaveInstanceState(outState);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            DebugActivity.super.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Debug panel mode. It implements the mode hooks, receives location updates as an observer and
     * binds to the location service as its ServiceConnection. Its view references are set once in
     * initLayout and then rewritten on each refresh.
     */
    private class DebugMode implements IMode, LocationObserver, ServiceConnection {
        private LinearLayout paneContentLayout;
        private TextView currentSpeedView;
        private TextView currentTopSpeedView;
        private TextView uphillStateView;
        private TextView stateChangeDistanceLeftView;
        private TextView totalDistanceView;
        private TextView totalAltitudeView;
        private TextView caloriesView;
        private TextView currentAltitudeView;
        private TextView speedometerAltitudeView;
        private TextView currentAccuracyView;
        /**
         * Time of the last panel refresh by CentralTimer; it starts at 0, so the first update is
         * shown without delay.
         */
        private long updateTimestamp;
        private TextView isRecordingView;
        private TextView isMovingView;
        private TextView header;
        private TextView timeToStop;
        private TextView currentLat;
        private TextView currentLon;
        private ViewGroup mainContentLayout;

        /**
         * Includes the runtime activity class name so observers registered by different subclasses
         * get different keys in the binder.
         */
        public final String LOCATION_OBSERVER_KEY = "testPane" + ".LOCATION_OBSERVER_KEY" + DebugActivity.this.getClass().getName();
        private LocationBinder mLocationBinder;
        private SpeedometerInfo mSpeedometerInfo;

        private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();

        /**
         * A Handler created on the UI thread when the mode is built, so the view updates run on
         * that thread.
         */
        private Handler screenUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOCATION_UPDATE_KEY) {
                    // Drops any other pending refreshes, so a burst of location updates queued for
                    // the same moment produces one redraw.
                    removeMessages(LOCATION_UPDATE_KEY);
                    // Unchecked cast; onLocationChanged always posts a raw Pair of track info and
                    // recording flag under this key.
                    Pair<SpeedometerInfo, Boolean> data = (Pair<SpeedometerInfo, Boolean>) msg.obj;
                    applyViewUpdate(data.first, data.second);
                }
            }
        };

        public void initLayout() {
            // The wrapper layout must contain txtDebugHeader, mainContent and test_content, or the
            // lookups below fail.
            DebugActivity.super.setContentView(R.layout.test_slide_layout);
            initHeader();

            mainContentLayout = (ViewGroup) findViewById(R.id.mainContent);
            paneContentLayout = (LinearLayout) findViewById(R.id.test_content);

            LayoutInflater inflater = LayoutInflater.from(DebugActivity.this);

            // Each row is appended to the panel in this order; the returned TextView is the row's
            // value field that updateView rewrites.
            isRecordingView = addViewWithName("Is recording:", inflater);
            isMovingView = addViewWithName("Is moving:", inflater);
            currentSpeedView = addViewWithName("current Speed(MPH):", inflater);
            currentTopSpeedView = addViewWithName("top Speed(MPH):", inflater);
            caloriesView = addViewWithName("calories:", inflater);

            uphillStateView = addViewWithName("Run State:", inflater);
            stateChangeDistanceLeftView = addViewWithName("Left to state change(m):", inflater);
            totalDistanceView = addViewWithName("Total dist(MI):", inflater);
            totalAltitudeView = addViewWithName("Vertical (FT):", inflater);
            currentAltitudeView = addViewWithName("Current alt(FT):", inflater);
            speedometerAltitudeView = addViewWithName("Speedometer alt(FT):", inflater);
            currentAccuracyView = addViewWithName("Current acuracy(FT):", inflater);
            currentLat = addViewWithName("Current Lat:", inflater);
            currentLon = addViewWithName("Current Lon:", inflater);
            timeToStop = addViewWithName("Time to Stop :", inflater);
        }

        public void initListening() {
            // The observer is registered only in onServiceConnected, so no updates arrive before
            // the binding completes.
            LocationManager.INSTANCE.openServiceConnection(this);
        }

        public void release() {
            // The observer is removed before the connection is closed, while the binder reference
            // is still usable.
            removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(this);
        }

        private TextView addViewWithName(String theName, LayoutInflater theInflater) {
            TextView result;
            // Inflated with a null parent, so the row's root layout params come only from addView
            // below.
            View currentView = theInflater.inflate(R.layout.test_content_view, null);
            paneContentLayout.addView(currentView);

            TextView labelView = (TextView) currentView.findViewById(R.id.content_name);
            labelView.setText(theName);
            result = (TextView) currentView.findViewById(R.id.content_value);
            return result;
        }

        public void setContentView(int layoutResID) {
            // Only the inner container is replaced; the header and debug panel stay on screen.
            mainContentLayout.removeAllViews();
            LayoutInflater.from(DebugActivity.this).inflate(layoutResID, mainContentLayout);
        }

        public void setContentView(View view) {
            mainContentLayout.removeAllViews();
            mainContentLayout.addView(view);
        }

        public void setContentView(View view, ViewGroup.LayoutParams params) {
            mainContentLayout.removeAllViews();
            mainContentLayout.addView(view, params);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Assumes the service returns a LocationBinder; any other binder type throws a
            // ClassCastException here.
            mLocationBinder = (LocationBinder) iBinder;
            mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);

            LocationService locationService = mLocationBinder.getLocationService();
            mSpeedometerInfo = locationService.getTrackInfo();

            boolean isRecording = mSpeedometerProxy.isRecording();


            // The first refresh after binding bypasses the throttle and draws immediately from the
            // service's current track info.
            updateView(mSpeedometerInfo, isRecording);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        @Override
        public void onLocationChanged(Location location, final SpeedometerInfo speedometerInfo) {
            boolean isRecording = mSpeedometerProxy.isRecording();

            RunsManager runManagerInfo = mSpeedometerProxy.getRunManagerInfo();
            SpeedometerInfo trackInfo;
            // While the run manager is buffering, the proxy's buffer is shown instead of the info
            // passed in the callback; applyCalories and applyTimeToStop make the same choice.
            if (runManagerInfo.isBuffering()) {
                trackInfo = mSpeedometerProxy.getSpeedometerBuffer();
            } else {
                trackInfo = speedometerInfo;
            }
            mSpeedometerInfo = trackInfo;


            // Throttle pane refreshes to at most one per MINIMUM_DEBUG_PANE_UPDATE_DELAY
            long sheduledDelay = Math.max(0,
                    MINIMUM_DEBUG_PANE_UPDATE_DELAY - (CentralTimer.currentTimeMillis() - updateTimestamp));

            Message message = new Message();
            message.what = LOCATION_UPDATE_KEY;
            message.obj = new Pair(trackInfo, isRecording);
            screenUpdateHandler.sendMessageDelayed(message, sheduledDelay);
        }

        protected void applyViewUpdate(SpeedometerInfo theSpeedometerInfo, boolean theIsRecording) {
            // The timestamp is taken when the refresh runs, not when the message was posted, so
            // the next delay counts from the actual redraw.
            updateTimestamp = CentralTimer.currentTimeMillis();
            updateView(theSpeedometerInfo, theIsRecording);
        }

        public void initHeader() {
            // Tapping the header opens DebugSettingsActivity.
            header = (TextView) findViewById(R.id.txtDebugHeader);
            header.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DebugActivity.this, DebugSettingsActivity.class);
                    DebugActivity.this.startActivity(intent);

                }
            });
        }


        public void removeLocationObserver() {
            // The binder is null if the service never connected, for example on a pause before
            // binding finished.
            if (mLocationBinder != null) {
                mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
            }
        }

        public void updateView(SpeedometerInfo theSpeedometerInfo, boolean theIsRecording) {
            // Current speed, altitude and accuracy come from LocationManager's location, not from
            // the SpeedometerInfo argument; a null location would throw here.
            Location theLocation = LocationManager.INSTANCE.getLocation();

            isRecordingView.setText(theIsRecording ? "true" : "false");
            // Location speed is in metres per second, so the device counts as moving at 0.2 m/s or
            // faster.
            isMovingView.setText((theLocation.getSpeed() >= 0.2) ? "true" : "false");

            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            // Read on every refresh, so a change to the profile's units shows on the next update.
            Profile.UnitsType outputUnitType = profileProxy.getProfile().getUnitsType();

            applyCurrentSpeed(theSpeedometerInfo, theLocation, outputUnitType);
            applycurrentTopSpeed(theSpeedometerInfo, outputUnitType);

            applyUphilState(theSpeedometerInfo, outputUnitType);
            applyStateChangeDistance(theSpeedometerInfo, outputUnitType);
            applyTotalDistance(theSpeedometerInfo, outputUnitType);
            applyTotalAltitude(theSpeedometerInfo, outputUnitType);

            applySpeedometerAltitude(theSpeedometerInfo, outputUnitType);
            applyCurrentAltitude(theLocation, outputUnitType);
            applyCurrentAccuracy(theSpeedometerInfo, theLocation, outputUnitType);

            applyCurrentLatLon(theSpeedometerInfo);
            applyCalories();
            applyTimeToStop(theSpeedometerInfo);
        }

        private void applyCurrentSpeed(SpeedometerInfo theSpeedometerInfo, Location theLocation, Profile.UnitsType outputUnitType) {
            double converted_cur_speed = Units.convertSpeedKilometersMilesFromMeters(theLocation.getSpeed(), outputUnitType);
            currentSpeedView.setText(Double.toString(converted_cur_speed));
        }

        private void applycurrentTopSpeed(SpeedometerInfo theSpeedometerInfo, Profile.UnitsType outputUnitType) {
            double converted_top_speed = Units.convertSpeedKilometersMilesFromMeters(theSpeedometerInfo.getTopSpeed(), outputUnitType);
            currentTopSpeedView.setText(Double.toString(converted_top_speed));
        }

        private void applyUphilState(SpeedometerInfo theSpeedometerInfo, Profile.UnitsType outputUnitType) {
            final RunsManager trackInfo = mSpeedometerProxy.getRunManagerInfo();
            // When the run state is null, the previous text is left on screen.
            if (trackInfo.getCurrentRunState() != null) {
                // Shows the simple class name of the current run state object.
                uphillStateView.setText(trackInfo.getCurrentRunState().getClass().getSimpleName());
            }
        }

        private void applyStateChangeDistance(SpeedometerInfo theSpeedometerInfo, Profile.UnitsType outputUnitType) {
            SpeedometerProxy speedometerProxy = Model.INSTANCE.getSpeedometerProxy();
            final RunsManager trackInfo = speedometerProxy.getRunManagerInfo();


            if (trackInfo.getCurrentRunState() != null) {
                // The state object computes the remaining distance from the run manager and the
                // track info; the raw value is shown without unit conversion.
                double res = trackInfo.getCurrentRunState().distanceLeftToPerformSwitch(trackInfo, theSpeedometerInfo);
                stateChangeDistanceLeftView.setText(Double.toString(res));
            }
        }

        private void applyTotalDistance(SpeedometerInfo theSpeedometerInfo, Profile.UnitsType outputUnitType) {
            // Converted by the profile unit type; the row label is fixed text and does not change
            // with it.
            double total_dist = Units.convertDistanceKilometersMiles(theSpeedometerInfo.getDistance(), outputUnitType);
            totalDistanceView.setText(Double.toString(total_dist));
        }

        private void applyTotalAltitude(SpeedometerInfo theSpeedometerInfo, Profile.UnitsType outputUnitType) {
            double total_altitude = Units.convertDistanceMetersFeet(theSpeedometerInfo.getVert(), outputUnitType);
            totalAltitudeView.setText(Double.toString(total_altitude));
        }

        private void applySpeedometerAltitude(SpeedometerInfo theSpeedometerInfo, Profile.UnitsType outputUnitType) {
            double speedo_altitude = Units.convertDistanceMetersFeet(theSpeedometerInfo.getAlt(), outputUnitType);
            speedometerAltitudeView.setText(Double.toString(speedo_altitude));
        }

        private void applyCurrentAltitude(Location theLocation, Profile.UnitsType outputUnitType) {
            double current_altitude = Units.convertDistanceMetersFeet(theLocation.getAltitude(), outputUnitType);
            currentAltitudeView.setText(Double.toString(current_altitude));
        }

        private void applyCurrentAccuracy(SpeedometerInfo theSpeedometerInfo, Location theLocation, Profile.UnitsType outputUnitType) {
            // Location accuracy is a radius in metres, converted like the altitudes.
            double current_accuracy = Units.convertDistanceMetersFeet(theLocation.getAccuracy(), outputUnitType);
            currentAccuracyView.setText(Double.toString(current_accuracy));
        }

        private void applyCurrentLatLon(SpeedometerInfo theSpeedometerInfo) {
            currentLat.setText(Double.toString(theSpeedometerInfo.getLat()));
            currentLon.setText(Double.toString(theSpeedometerInfo.getLon()));
        }

        private void applyTimeToStop(SpeedometerInfo theSpeedometerInfo) {
            SpeedometerInfo trackInfo;
            RunsManager runManagerInfo = mSpeedometerProxy.getRunManagerInfo();

            if (runManagerInfo.isBuffering()) {
                trackInfo = mSpeedometerProxy.getSpeedometerBuffer();
            } else {
                trackInfo = mSpeedometerProxy.getSpeedometerInfo();
            }

            // 60 is shown until a first location time has been recorded, meaning the last update
            // time is 0 or less.
            long res = 60;
            if (trackInfo.getLastLocationUpdateTime() > 0) {
                // Example: last update 5,500 ms ago gives 60,000 − 5,500 = 54,500 ms, shown as 54
                // after integer division; past 60 s the value goes negative, for example 70 s ago
                // shows −10.
                long stopWaitTime = 60 * 1000 - (CentralTimer.currentTimeMillis() - trackInfo.getLastLocationUpdateTime());
                res = stopWaitTime / 1000;
            }
            timeToStop.setText(Long.toString(res));
        }

        private void applyCalories() {
            SpeedometerInfo trackInfo;
            RunsManager runManagerInfo = mSpeedometerProxy.getRunManagerInfo();
            if (runManagerInfo.isBuffering()) {
                trackInfo = mSpeedometerProxy.getSpeedometerBuffer();
            } else {
                trackInfo = mSpeedometerProxy.getSpeedometerInfo();
            }
            caloriesView.setText(Double.toString(trackInfo.getCalories()));
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            DebugActivity.super.onSaveInstanceState(outState);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            DebugActivity.super.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * The operations a mode must handle: the activity delegates content views, listening, release
     * and instance-state calls to it.
     */
    private interface IMode {

        void initLayout();

        void release();

        void setContentView(int layoutResID);

        void initListening();

        void setContentView(View view);

        void setContentView(View view, ViewGroup.LayoutParams params);

        void onSaveInstanceState(Bundle outState);

        void onRestoreInstanceState(Bundle savedInstanceState);
    }
}
