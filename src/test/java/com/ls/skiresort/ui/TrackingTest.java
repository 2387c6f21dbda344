/*
 * Drives the tracking screens under Robolectric, each test beginning in startAtTheResort, which
 * serves a fresh temporary folder through TestHost.standIn, places the location service at the
 * resort centre and runs CentralTimer a hundred times fast, and ending in stop, which undoes the
 * timer and the server. Recording tests go through recordARun: it opens the speedometer from the
 * main screen, presses record, passes the queued startService commands to the LocationService by
 * hand, since Robolectric runs no services itself, then feeds the fixes of a descent and a lift
 * ride. The fixes reach the app through the shadow LocationManager, and the looper is advanced
 * five seconds before each one. The remaining tests open the settings, feedback, recordings,
 * powder alerts, beacon notifications and photobooth screens directly, checking what they show,
 * store or start.
 */
package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.ls.powderalerts.PowderAlertsActivity;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.TestHost;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.BeaconsMonitoringService;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.widgets.TraceViewGallery;
import com.ls.skiresort.model.http.TTApi;
import com.ls.speedometer.TrackActivity;
import com.ls.speedometer.TrackSessionActivity;
import com.ls.speedometer.TrackSettingsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The speedometer, the replay of a recorded day, the tracking settings, beacon notifications and
 * the photobooth, at the resort with GPS on, the battery full and the resort server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackingTest {

    /**
     * Each test gets a new folder that JUnit removes afterwards, so nothing written under it in
     * one test is seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Application app;
    private LocationService service;
    private LocationManager locations;
    /**
     * Reset to 34.240 for every test, because JUnit builds a new instance per test method;
     * descentThenLift moves it south as the run goes on.
     */
    private double latitude = 34.240;

    @Before
    public void startAtTheResort() throws Exception {
        server = TestHost.standIn(folder.newFolder().toPath());
        TestHost.startOffline();
        app = (Application) App.getContext();
        com.ls.skiresort.domain.location.LocationManager.INSTANCE.setContext(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // A sticky battery broadcast is what registerReceiver with a null receiver returns, so
        // code asking for the battery level reads 80 rather than nothing.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        service = TestHost.atTheResortCentre();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Fixes come a hundred times faster than the clock on the wall.
        CentralTimer.setupCurrentTimeMillisWithFactor(System.currentTimeMillis(), 100f);
    }

    @After
    public void stop() {
        // The timer is static, so without this the hundredfold factor would outlive this test.
        CentralTimer.setDefaultTimer();
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** A GPS fix five seconds after the last, as the system's location service hands it on. */
    private void fix(double theAltitude, float theSpeed) throws InterruptedException {
        // Robolectric's SystemClock moves with the main looper, so this advance is what puts five
        // seconds between the elapsed-realtime stamps of consecutive fixes, and anything the app
        // posted for that span runs first.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-116.88);
        fix.setAltitude(theAltitude);
        fix.setSpeed(theSpeed);
        fix.setAccuracy(5);
        // Wall time comes from the sped-up CentralTimer while the elapsed-realtime stamp follows
        // the looper clock, so the two stamps do not advance at the same rate.
        fix.setTime(CentralTimer.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow hands the fix to whatever listeners are registered for GPS.
        shadowOf(locations).simulateLocation(fix);
        // A real pause, unlike the looper advance above, for work the fix sets off outside the
        // main looper.
        Thread.sleep(50);
    }

    /** Down 200 m, then up a lift. */
    private void descentThenLift() throws InterruptedException {
        // Twenty fixes at 8 m/s, from 1990 m down to 1800 m in 10 m steps, each 0.0005 degrees
        // further south so that the position moves as well as the height.
        for (double altitude = 1990; altitude >= 1800; altitude -= 10) {
            latitude -= 0.0005;
            fix(altitude, 8);
        }
        // Ten fixes at 3 m/s climbing from 1810 m to 1900 m with the latitude held, so only the
        // altitude changes.
        for (double altitude = 1810; altitude <= 1900; altitude += 10) {
            fix(altitude, 3);
        }
        TestHost.settle();
    }

    /** What the system does with the app's startService calls to the location service. */
    private void handOnServiceCommands() {
        Intent command;
        // Drains every queued startService intent; those for other services are taken off the
        // queue and dropped.
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(command.getComponent().getClassName())) {
                // Each command reaches the service with flags 0 and start id 1.
                service.onStartCommand(command, 0, 1);
            }
        }
    }

    private static boolean onScreen(View theView) {
        // isShown alone would accept a view laid out outside the window or with no size; the
        // visible rect is false when no part of it is on screen.
        return theView.isShown() && theView.getGlobalVisibleRect(new Rect());
    }

    /** A finger dragging the slider's thumb to its end. */
    private static void slide(SeekBar theSlider) {
        long time = SystemClock.uptimeMillis();
        // Touches run along the vertical middle so they stay on the bar.
        float y = theSlider.getHeight() / 2f;
        float x = theSlider.getThumb().getBounds().centerX();
        theSlider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 20 px steps with event times growing by x ms; with a thumb at 10 and width 300
        // the moves land at 10, 30 … 290 and the up at 310, past the end, so the thumb finishes at
        // the maximum.
        for (; x < theSlider.getWidth(); x += 20) {
            theSlider.dispatchTouchEvent(MotionEvent.obtain(time, time + (long) x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        theSlider.dispatchTouchEvent(MotionEvent.obtain(time, time + (long) x, MotionEvent.ACTION_UP, x, y, 0));
    }

    private TrackActivity recordARun() throws InterruptedException {
        // The speedometer is then started with the intent this click produced, as TestHost.started
        // returns it, so the test follows the app's own navigation.
        TestHost.start(MainActivity.class, new Intent()).findViewById(R.id.imgTrack).performClick();
        TrackActivity speedometer = TestHost.start(TrackActivity.class, TestHost.started(TrackActivity.class));
        View record = speedometer.findViewById(R.id.btn_record);
        // The record button has to be visible, not only present in the layout.
        assertTrue(onScreen(record));
        record.performClick();
        // Record makes the app call startService; the command is passed on here so the service is
        // recording before any fix arrives.
        handOnServiceCommands();
        // Runs whatever the start command posted to the main looper.
        ShadowLooper.idleMainLooper();
        descentThenLift();
        return speedometer;
    }

    @Test
    public void recordingLocksTheScreenUntilTheSliderIsDraggedAndCountsTheRun() throws Exception {
        TrackActivity speedometer = recordARun();
        // By the end of the run the screen has locked itself.
        assertTrue(onScreen(speedometer.findViewById(R.id.lockOverlay)));
        // True here means Back is consumed while locked, so the speedometer stays open.
        assertTrue(speedometer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        SeekBar slider = (SeekBar) speedometer.findViewById(R.id.seekBar);
        assertTrue(onScreen(slider));
        // Dragging the thumb to its end is what unlocks; the overlay must then be gone and the
        // descent counted as one run.
        slide(slider);
        assertFalse(speedometer.findViewById(R.id.lockOverlay).isShown());
        assertEquals("1", ((TextView) speedometer.findViewById(R.id.txt_runs)).getText().toString());
        assertTrue(onScreen(speedometer.findViewById(R.id.txt_distance)));

        // The lock button brings the overlay back.
        speedometer.findViewById(R.id.btn_lock).performClick();
        assertTrue(onScreen(speedometer.findViewById(R.id.lockOverlay)));
    }

    @Test
    public void stoppingARecordingGoesBackToTheUsualFixRate() throws Exception {
        TrackActivity speedometer = recordARun();
        // While recording, GPS is asked for a fix every 1000 ms; after stopping, every 15000 ms.
        assertEquals(1000, gpsInterval());
        // The screen locked itself during the run, so it is unlocked before the record button can
        // be pressed again.
        slide((SeekBar) speedometer.findViewById(R.id.seekBar));
        speedometer.findViewById(R.id.btn_record).performClick();
        // The stop command has to reach the service before the interval changes back.
        handOnServiceCommands();
        assertEquals(15000, gpsInterval());
    }

    private long gpsInterval() {
        return shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis();
    }

    @Test
    public void aRecordedDayReplaysWithItsChartAndIsSentAsKml() throws Exception {
        TrackActivity speedometer = recordARun();
        slide((SeekBar) speedometer.findViewById(R.id.seekBar));
        speedometer.findViewById(R.id.btn_record).performClick();
        handOnServiceCommands();
        speedometer.findViewById(R.id.btn_session).performClick();
        TrackSessionActivity days = TestHost.start(TrackSessionActivity.class, TestHost.started(TrackSessionActivity.class));
        ListView list = (ListView) days.findViewById(R.id.list_rec);
        // Opens the first row of the recorded days.
        list.performItemClick(list.getChildAt(0), 0, 0);

        TraceActivity replay = TestHost.start(TraceActivity.class, TestHost.started(TraceActivity.class));
        TraceViewGallery maps = (TraceViewGallery) replay.findViewById(R.id.trace_view_layout);
        // The map arrives asynchronously: settles up to 50 times, stopping early once the gallery
        // has a current map.
        for (int i = 0; i < 50 && maps.getCurrentMap() == null; i++) {
            TestHost.settle();
        }
        assertFalse(replay.isFinishing());
        assertTrue(onScreen(maps));
        assertTrue(onScreen(replay.findViewById(R.id.play_pause_btn)));
        // Previous run is disabled on the replay's first run.
        assertFalse(replay.findViewById(R.id.previous_run_btn).isEnabled());

        shadowOf(replay).clickMenuItem(R.id.action_view_chart);
        ShadowLooper.idleMainLooper();
        // The chart labels the recorded run "Run 1".
        assertNotNull(TestHost.findText(replay.getWindow().getDecorView(), "Run 1"));

        shadowOf(replay).clickMenuItem(R.id.action_share);
        // Position 2 of the share list is picked next; the result checked is a chooser whose
        // wrapped intent carries two streams.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        Intent sent = null;
        // Polls up to 50 settles until the export starts an activity.
        for (int i = 0; i < 50 && sent == null; i++) {
            TestHost.settle();
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent kml = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, kml.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void trackingSettingsShowWhatTheyStopOnAndKeepTheBatteryLevelAndRunThreshold() throws Exception {
        // Settings are opened from the speedometer's menu without recording anything.
        shadowOf(TestHost.start(TrackActivity.class, new Intent())).clickMenuItem(R.id.action_settings);
        TrackSettingsActivity settings = TestHost.start(TrackSettingsActivity.class, TestHost.started(TrackSettingsActivity.class));
        View screen = settings.getWindow().getDecorView();
        assertNotNull(TestHost.findText(screen, "Stop tracking outside the resort"));
        SeekBar battery = (SeekBar) settings.findViewById(R.id.bar_battery);
        // setProgress alone updates the percentage text; no drag is needed for this bar.
        battery.setProgress(45);
        assertEquals("45", ((TextView) settings.findViewById(R.id.txt_battery)).getText().toString());
        assertTrue(onScreen(settings.findViewById(R.id.percentSign)));
        // The threshold runs from 20 to 60 m, shown in the resort's feet.
        slide((SeekBar) settings.findViewById(R.id.bar_run));
        // The bar's end is 60 m, and 60 / 0.3048 = 196.85 ft, shown rounded as 197.
        assertEquals("197", ((TextView) settings.findViewById(R.id.txt_run)).getText().toString());
        settings.finish();
        TestHost.settle();
        // The values are read back from the model only after the screen has finished and settled.
        TrackSettings stored = Model.INSTANCE.getTrackSettingsProxy().getSettings();
        assertEquals(45, stored.getBatteryLevel().intValue());
        // Stored in metres although feet were shown, within 0.5 m of the 60 m end.
        assertEquals(60, stored.getRunThreshold(), 0.5);
        // The units were not touched: they stay detected, and the screens showing them are not
        // told to rebuild.
        assertEquals(Profile.UnitsType.AUTODETECT, stored.getUserSelectedMetricSystem());
        assertNotEquals(TrackSettingsActivity.METRICS_EDITED, shadowOf(settings).getResultCode());
    }

    @Test
    public void extendedFeedbackReadyAfterTheSettingsWereLeftIsStillSent() throws Exception {
        // setup takes the activity through create, start, resume and visible.
        ActivityController<TrackSettingsActivity> controller = Robolectric.buildActivity(TrackSettingsActivity.class, new Intent()).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_feedback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is paused, its state saved and stopped after the positive button, so the
        // feedback finishes preparing after the settings have been left.
        controller.pause().saveInstanceState(new Bundle()).stop();
        Intent sent = null;
        // Polls up to 50 settles until the feedback's chooser is started.
        for (int i = 0; i < 50 && sent == null; i++) {
            TestHost.settle();
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
    }

    @Test
    public void recordingsOpenBeforeTheSpeedometerHasItsService() throws Exception {
        // Binding to LocationService now fails, so the speedometer never gets a service
        // connection.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocationService.class));
        TestHost.start(TrackActivity.class, new Intent()).findViewById(R.id.btn_session).performClick();
        // The recordings screen must open anyway.
        assertNotNull(TestHost.started(TrackSessionActivity.class));
    }

    @Test
    public void aClosedSpeedometerNoLongerListensForTheStopOfItsRecording() throws Exception {
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, new Intent()).setup();
        controller.get().findViewById(R.id.btn_record).performClick();
        handOnServiceCommands();
        Intent stop = new Intent(Extras.ACTION_STOP_TRACKER.value());
        // Recording registers a receiver for the stop action; destroying the speedometer must
        // unregister it, or the dead screen would still react to a stop.
        assertTrue(shadowOf(app).hasReceiverForIntent(stop));
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(stop));
    }

    @Test
    public void powderAlertsSayWhenTheyWillNotify() {
        PowderAlertsActivity alerts = TestHost.start(PowderAlertsActivity.class, new Intent());
        View screen = alerts.getWindow().getDecorView();
        // The alert is switched on before PM is chosen, so the message states a notification time.
        TestHost.findText(screen, "Alert me about new snow").performClick();
        TestHost.findText(screen, "PM").performClick();
        String message = ((TextView) alerts.findViewById(R.id.user_message)).getText().toString();
        // Any hour and any depth pass; only the shape is fixed, such as "Notify me at 6:00PM when
        // new snow reaches 4\"".
        assertTrue(message, message.matches("Notify me at \\d+:00PM when new snow reaches \\d+\""));
    }

    @Test
    public void aBeaconWithNoPeriodIsNotified() throws Exception {
        TTApi.loadAndSaveBeacons();
        // The beacon manager hands heard beacons only to regions being ranged, so the beacon below
        // reaches a listener only if creating the service started ranging.
        Robolectric.buildService(BeaconsMonitoringService.class).create();
        // The rentals desk's beacon, heard from a metre away.
        Model.INSTANCE.getBeaconManager().onBeaconsHeard(Arrays.asList(new Beacon("0", 100, 2, -59, -59)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 2 and checks its title.
        assertEquals("Rentals", shadowOf(shadowOf(notifications).getNotification(2)).getContentTitle().toString());
    }

    @Test
    public void thePhotoboothFollowsTheNearestBoothHeard() throws Exception {
        TTApi.loadAndSavePhotobooth();
        View photobooth = TestHost.start(MainActivity.class, new Intent()).findViewById(R.id.btnPhotobooth);
        assertTrue(onScreen(photobooth));
        photobooth.performClick();
        PhotoboothActivity booth = TestHost.start(PhotoboothActivity.class, TestHost.started(PhotoboothActivity.class));
        // The activity keeps its beacon manager in a private field, so reflection reaches it to
        // hand it beacons as a radio would.
        Field radio = PhotoboothActivity.class.getDeclaredField("beaconManager");
        radio.setAccessible(true);
        ((BeaconManager) radio.get(booth)).onBeaconsHeard(Arrays.asList(
                new Beacon("0", 200, 13, -59, -90), new Beacon("0", 200, 11, -59, -50)));
        // By Utils.computeAccuracy minor 13 is 10^((-59+90)/20) ≈ 35 m away and minor 11 is
        // 10^((-59+50)/20) ≈ 0.35 m, inside the 0.5 m of Immediate, so the nearer booth decides
        // what is shown.
        assertEquals("Immediate", ((TextView) booth.findViewById(R.id.boothProximity)).getText().toString());
    }
}
