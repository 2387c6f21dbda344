/*
 * Runs the live speedometer screen: it builds a TrackView and starts or stops a recording from the
 * record checkbox. A recording starts only after battery, GPS and resort checks pass. While
 * resumed, it binds to the location service through LocationManager. onServiceConnected registers
 * this activity as a location observer and pulls the current stats; each later onLocationChanged
 * replaces mSpeedometerInfo and redraws the view. The orientation sensor drives the compass only
 * while recording. The last stats received are what the recordings screen gets when the session
 * button is pressed. The observer is removed in onPause before the connection closes, so callbacks
 * stop before the service is released.
 */
package com.ls.speedometer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.utils.PopUpHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;

@SuppressWarnings("Duplicates")
public class TrackActivity extends ParentActivity implements View.OnClickListener, SensorEventListener, ServiceConnection, LocationObserver {
    /**
     * Key this activity registers under with the LocationBinder; the same key removes it, so this
     * screen has one observer slot in the binder.
     */
    public static final String LOCATION_OBSERVER_KEY = "TrackActivity.LOCATION_OBSERVER_KEY";
    /**
     * Shared decimal formats; TrackSessionActivity uses oneDiggFormatter for season distance, so
     * changing a pattern changes that screen too.
     */
    public static final NumberFormat threeDiggFormatter = new DecimalFormat("0.000");
    public static final NumberFormat twoDiggFormatter = new DecimalFormat("0.00");
    public static final NumberFormat oneDiggFormatter = new DecimalFormat("0.0");
    public static final NumberFormat noDiggFormatter = new DecimalFormat("0");
    private SpeedometerProxy mSpeedometerProxy;
    private DebugProxy mDebugProxy;
    private SensorManager sensorManager;
    private TrackView trackView;
    private LocationBinder mLocationBinder;
    /**
     * Null until the first service connection or location update; startRecordingsActivity passes
     * no stats while it is null.
     */
    private SpeedometerInfo mSpeedometerInfo;
    /**
     * Set in startRecord and never reset, so onDestroy unregisters only a receiver that was
     * actually registered; unregisterReceiver throws for a receiver that was never registered.
     */
    private boolean isStopTrackerReceiverRegistered = false;

    /**
     * Handles the stop-tracker broadcast. It is registered only in startRecord, so it fires only
     * for a recording started from this screen, and unregistered when the screen is destroyed.
     */
    private BroadcastReceiver stopTrackerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stopMessage = intent.getStringExtra(Extras.STOP_MESSAGE.value());
            trackView.stopTracking();
            // Same teardown as unchecking the record box in handleRecordClick, except that the
            // broadcast's stop message is passed on to stopSpeedometerRecord.
            LocationManager.INSTANCE.changeUpdateInterval(UpdateType.NORMAL);
            LocationManager.INSTANCE.stopSpeedometerRecord(stopMessage);
            unregisterSensor();
        }
    };

    public TrackActivity() {
        // Proxies come from the Model singleton at construction, before onCreate, so they are
        // ready when initTrackView reads the recording state.
        this.mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
        this.mDebugProxy = Model.INSTANCE.getDebugProxy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the view first, because the service and sensor callbacks all write into
        // trackView.
        initTrackView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Passing this as the ServiceConnection leads to onServiceConnected, which registers the
        // observer; onPause undoes both steps.
        LocationManager.INSTANCE.openServiceConnection(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The observer is removed while the binder is still held; after closeServiceConnection the
        // binder could no longer be reached to remove it.
        removeLocationObserver();
        LocationManager.INSTANCE.closeServiceConnection(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // unregisterSensor does nothing if no compass was started, so this needs no recording
        // check.
        unregisterSensor();
        if (isStopTrackerReceiverRegistered) {
            unregisterReceiver(stopTrackerReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is kept so removeLocationObserver can later remove the observer under the
        // same key.
        mLocationBinder = (LocationBinder) service;
        mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);
        LocationService locationService = mLocationBinder.getLocationService();
        // Takes the service's current stats so the view fills at once instead of waiting for the
        // next location fix.
        mSpeedometerInfo = locationService.getTrackInfo();

        boolean isRecording = mSpeedometerProxy.isRecording();

        trackView.updateView(mSpeedometerInfo, isRecording);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onLocationChanged(Location location, SpeedometerInfo traceTrackInfo) {
        boolean isRecording = mSpeedometerProxy.isRecording();
        mSpeedometerInfo = traceTrackInfo;
        trackView.updateView(traceTrackInfo, isRecording);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the locker is on, Back is consumed, so a locked recording screen cannot be left
        // with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && trackView.isLockerOn())
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_settings) {
            startSettingsScreen();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        SpeedometerProxy speedometerProxy = Model.INSTANCE.getSpeedometerProxy();
        // Locking is allowed only during a recording; otherwise the user gets a toast and the
        // locker stays hidden.
        if (id == R.id.btn_lock) {
            if (!speedometerProxy.isRecording()) {
                PopUpHelper.showToast(getApplicationContext(), PopUpHelper.YOU_MUST_BE_RECORDING);
            } else {
                trackView.showLocker(false);
            }
        } else if (id == R.id.btn_session) {
            startRecordingsActivity();
        } else if (id == R.id.btn_record) {
            CheckBox checkBox = (CheckBox) v;
            handleRecordClick(checkBox);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, values[0] is the azimuth in degrees; it is rounded to whole
        // degrees, so 123.6 becomes 124.0 before the compass is turned.
        float azimuth = Math.round(event.values[0]);
        trackView.updateCompassView(azimuth);
    }

    private void initTrackView() {
        boolean isRecording = mSpeedometerProxy.isRecording();
        trackView = new TrackView(this);
        trackView.initView(this, this, isRecording);
        trackView.initLocker();
        trackView.hideLocker();
        trackView.changeLatLonVisibility(isRecording);

        // Covers a screen created while a recording is already running: it reconnects and restarts
        // the compass so the view keeps updating without the user pressing record again.
        if (isRecording) {
            LocationManager.INSTANCE.openServiceConnection(this);
            initCompass();
        }
    }

    private void handleRecordClick(CheckBox view) {
        // The checkbox has already toggled when onClick runs, so checked means the user asked to
        // start and unchecked means stop.
        boolean isChecked = view.isChecked();
        if (isChecked) {
            checkSatellites();
        } else {
            LocationManager.INSTANCE.changeUpdateInterval(UpdateType.NORMAL);
            LocationManager.INSTANCE.stopSpeedometerRecord();
            unregisterSensor();
        }
        // Uses the box state at click time; if a start check fails, the lat/lon row is still shown
        // here even though stopTracking was called.
        trackView.changeLatLonVisibility(isChecked);
    }

    private void checkSatellites() {
        // Read before the checks and used only by the resort check.
        Location lastLocation = LocationManager.INSTANCE.getLocation();
        // Checks run in order: battery, then GPS, then the resort check. The first failure shows
        // its message and calls stopTracking, so later checks are skipped.
        if (!isBatteryValid()) {
            Toast.makeText(this, "Battery is too low to start recording. You can see details on settings screen.", Toast.LENGTH_SHORT).show();
            trackView.stopTracking();
        } else if (!LocationManager.INSTANCE.isGpsOn()) {
            LocationManager.INSTANCE.showGpsUnavailableDialog(this, R.string.enable_location_services_to_track);
            trackView.stopTracking();
        } else {
            checkUserAtResort(lastLocation);
        }
    }

    private void checkUserAtResort(Location location) {
        if (CheckInFacade.INSTANCE.isUserNearOrAtResort(location)) {
            startRecord();
        } else {
            Toast.makeText(this, "You must be at the resort", Toast.LENGTH_SHORT).show();
            trackView.stopTracking();
        }
    }


    private void startRecord() {
        // Starts the record before connecting, so the stats fetched in onServiceConnected belong
        // to the new recording.
        LocationManager.INSTANCE.startSpeedometerRecord();
        LocationManager.INSTANCE.openServiceConnection(this);
        initCompass();
        trackView.showLocker(true);
        // Clears the view with empty stats so values from an earlier session are not shown until
        // the first update arrives.
        trackView.updateView(new SpeedometerInfo(), true);

        IntentFilter intentFilter = new IntentFilter(Extras.ACTION_STOP_TRACKER.value());
        // The receiver is registered only when a recording is started here; a stop broadcast then
        // runs the same teardown as unchecking the box.
        this.registerReceiver(stopTrackerReceiver, intentFilter);
        isStopTrackerReceiverRegistered = true;
    }

    private void initCompass() {
        // sensorManager is set only here, which is why unregisterSensor checks it for null.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor mCompass = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, mCompass, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterSensor() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    private boolean isBatteryValid() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver this only returns the last sticky ACTION_BATTERY_CHANGED intent;
        // nothing stays registered.
        Intent batteryStatus = registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        TrackSettingsProxy trackSettings = Model.INSTANCE.getTrackSettingsProxy();
        // The raw EXTRA_LEVEL is compared with the setting and must be strictly greater: with a
        // setting of 20, a level of 20 blocks recording and 21 allows it. A missing extra reads as
        // 0.
        return level > trackSettings.getSettings().getBatteryLevel().intValue();
    }


    /**
     * Passes the live session stats as extras; TrackSessionActivity merges them into today's track
     * while recording. Before the service has sent any stats there are none to pass, and the
     * recordings screen then adds nothing.
     */
    private void startRecordingsActivity() {
        // The extras go on the intent that starts TrackSessionActivity, which reads them from
        // getIntent in getAllTracks.
        Intent intent = new Intent(TrackActivity.this, TrackSessionActivity.class);
        if (mSpeedometerInfo != null) {
            intent.putExtra(Extras.TOP_SPEED.value(), mSpeedometerInfo.getTopSpeed());
            intent.putExtra(Extras.DISTANCE.value(), mSpeedometerInfo.getDistance());
            intent.putExtra(Extras.RUNS.value(), mSpeedometerInfo.getRuns());
            intent.putExtra(Extras.VERT.value(), mSpeedometerInfo.getVert());
            intent.putExtra(Extras.SESSION_START_TIME.value(), mSpeedometerInfo.getSessionStartTime());
            intent.putExtra(Extras.CALORIES.value(), mSpeedometerInfo.getCalories());
        }
        startActivity(intent);
    }

    private void startSettingsScreen() {
        Intent intent = new Intent(TrackActivity.this, TrackSettingsActivity.class);
        startActivity(intent);
    }

    public void removeLocationObserver() {
        // Null until the first onServiceConnected, for example when the screen is paused before
        // the service binds.
        if (mLocationBinder != null) {
            mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
        }
    }

}
