/*
 * Binds the tracking screen layout to a host activity and refreshes it from speed readings. The
 * constructor sets the content view, colours the toolbar from the profile and caches the read-out
 * views. initView then wires the session and lock buttons, and initLocker wires the
 * slide-to-unlock bar. updateView converts metric readings into the profile's unit system on every
 * call and mirrors the recording state on the lock and record buttons. showLocker and hideLocker
 * switch the same group of views between a locked overlay and the normal screen, and isLockerOn
 * records which of the two is showing.
 */
package com.ls.speedometer;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.SlideButton;
import com.ls.skiresort.utils.Units;
import com.ls.utils.GPSUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TrackView  {

    // top speed scale limit, in meters per second
    private static final double MAX_TOP_SPEED = 27.7778;

    public static final int VALUE_TEXT_SIZE = 15;

    /**
     * Shared formatters that use the default locale's decimal separator; 3.456 is shown as "3.46"
     * by this one and as "3.5" by the one-digit one, which updateView uses for distance.
     */
    public static final NumberFormat twoDiggFormatter = new DecimalFormat("0.00");
    public static final NumberFormat oneDiggFormatter = new DecimalFormat("0.0");

    private final AppCompatActivity activity;

    /**
     * Filled by initViews in the constructor, so these are set before any public method runs.
     */
    private CompassView compassView;
    private TextView altTxt, latTxt, lonTxt, distanceTxt,
            runsTxt, verticalTxt, topSpeedTxt, txtCalories, topSpeedUnits;
    private CircleProgressView topSpeedView;

    /**
     * btnLock and btnRecord stay null until initView runs. stopTracking checks for that, but
     * updateView does not, so initView must be called before the first updateView.
     */
    private Button btnLock;
    private CheckBox btnRecord;
    private int prevProgress = 0;

    /**
     * True between showLocker and hideLocker; the slide handler and stopTracking both clear it
     * through hideLocker.
     */
    private boolean isLockerOn = false;

    /**
     * setContentView must run first, because initToolbar and initViews look their views up in that
     * layout.
     */
    public TrackView(AppCompatActivity theActivity) {
        activity = theActivity;
        activity.setContentView(R.layout.view_tracking);
        initToolbar();
        initViews();
    }

    /**
     * setSupportActionBar must come before the getSupportActionBar calls, which act on the toolbar
     * just installed; the toolbar colour comes from the current profile.
     */
    public void initToolbar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(proxy.getAscentColor());
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        activity.getSupportActionBar().setTitle(activity.getString(R.string.Tracking));
    }

    private void initViews() {
        latTxt = (TextView) activity.findViewById(R.id.txt_lat);
        lonTxt = (TextView) activity.findViewById(R.id.txt_lon);
        topSpeedTxt = (TextView) activity.findViewById(R.id.txt_top_speed);
        topSpeedUnits = (TextView) activity.findViewById(R.id.txt_top_speed_units);
        altTxt = (TextView) activity.findViewById(R.id.txt_altitude);
        verticalTxt = (TextView) activity.findViewById(R.id.txt_vertical);
        distanceTxt = (TextView) activity.findViewById(R.id.txt_distance);
        runsTxt = (TextView) activity.findViewById(R.id.txt_runs);
        txtCalories = (TextView) activity.findViewById(R.id.txt_calories);
        compassView = (CompassView) activity.findViewById(R.id.view_compass);

        //progress part
        topSpeedView = (CircleProgressView) activity.findViewById(R.id.circleView);
        // The gauge is put in TEXT mode with empty text, so it shows no number of its own; the
        // speed figure lives in topSpeedTxt instead.
        topSpeedView.setText("");
        topSpeedView.setValue(0);
        topSpeedView.setBarColor(0xFFC3BAD9, 0xFF8F47D4, 0xFFD24459);
        topSpeedView.setTextMode(TextMode.TEXT); // sets the text mode to TEXT
    }

    /**
     * The record check and lock styling are only reset once initView has created the buttons, but
     * the lock overlay is hidden in every case.
     */
    public void stopTracking() {
        if (btnRecord != null) {
            btnRecord.setChecked(false);
            compassView.stopCompass();
            btnLock.setBackgroundResource(R.drawable.btn_lock_disabled);
        }

        hideLocker();
    }

    public void vibrate() {
        // Vibrates for 500 ms; the platform requires the VIBRATE permission for this.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * INVISIBLE rather than GONE keeps the coordinates' space, so the rest of the layout does not
     * shift when they are hidden.
     */
    public void changeLatLonVisibility(boolean isVisible) {
        TextView latTxt = (TextView) activity.findViewById(R.id.txt_lat);
        TextView lonTxt = (TextView) activity.findViewById(R.id.txt_lon);

        if (isVisible) {
            latTxt.setVisibility(View.VISIBLE);
            lonTxt.setVisibility(View.VISIBLE);
        } else {
            latTxt.setVisibility(View.INVISIBLE);
            lonTxt.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reads the profile units on each call, so a unit change shows on the next reading without
     * rebuilding the view.
     */
    public void updateView(SpeedometerInfo speedometerInfo, boolean isRecording) {
        latTxt.setText(Html.fromHtml(GPSUtils.coordToDMS(speedometerInfo.getLat(), 1)));
        lonTxt.setText(Html.fromHtml(GPSUtils.coordToDMS(speedometerInfo.getLon(), 2)));

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();

        // In kilometres the scale should come out at round(100.0001) = 100.
        long topSpeedMax = Math.round(Units.convertSpeedKilometersMilesFromMeters(MAX_TOP_SPEED, unitsType));
        topSpeedView.setMaxValue(topSpeedMax);

        String suffix = Units.getSpeedValueSuffix(unitsType);
        // The speed is rounded to a whole unit, and the same value feeds both the text and the
        // animated arc, so the two always agree.
        long speedValue = Math.round(Units.convertSpeedKilometersMilesFromMeters(speedometerInfo.getTopSpeed(), unitsType));

        topSpeedTxt.setText(String.valueOf(speedValue));
        topSpeedUnits.setText(suffix);
        topSpeedView.setValueAnimated((float)speedValue);

        suffix = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
        // Altitude and vertical are rounded to whole metres or feet, while distance keeps one
        // decimal.
        String altValue = String.valueOf(Math.round(Units.convertDistanceMetersFeet((float) speedometerInfo.getAlt(), unitsType))) + " " + suffix;
        altTxt.setText(altValue);

        suffix = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
        String verticalValue = String.valueOf(Math.round(Units.convertDistanceMetersFeet(speedometerInfo.getVert(), unitsType))) + " " + suffix;
        verticalTxt.setText(verticalValue);

        suffix = Units.getKilometerMileDistanceValueSufix(unitsType);
        String distanceValue = oneDiggFormatter.format(Units.convertDistanceKilometersMiles(speedometerInfo.getDistance(), unitsType)) + " " + suffix;
        distanceTxt.setText(distanceValue);

        runsTxt.setText(String.valueOf(speedometerInfo.getRuns()));
        txtCalories.setText(Long.toString(Math.round(speedometerInfo.getCalories())));

        // The lock button only looks active while recording; when not recording, the compass is
        // also stopped.
        if (isRecording) {
            btnLock.setBackgroundResource(R.drawable.selector_btn_lock);
        } else {
            compassView.stopCompass();
            btnLock.setBackgroundResource(R.drawable.btn_lock_disabled);
        }

        // setChecked changes the state without firing the click listener, so syncing it here does
        // not restart or stop a session.
        btnRecord.setChecked(isRecording);
    }

    public boolean isLockerOn() {
        return isLockerOn;
    }

    /**
     * Undoes every visibility change made by showLocker and restores the action bar and button
     * bar.
     */
    public void hideLocker() {

        isLockerOn = false;

        View overlay = activity.findViewById(R.id.lockOverlay);
        overlay.setVisibility(View.GONE);

        ImageView loadIcon = (ImageView) overlay.findViewById(R.id.loadIcon);
        // Clearing the animation stops the spinning icon started by showLocker.
        loadIcon.setAnimation(null);

        LinearLayout recordingHolder = (LinearLayout) activity.findViewById(R.id.recording_holder);
        recordingHolder.setVisibility(View.GONE);

        View locker = activity.findViewById(R.id.ref_locker);
        locker.setVisibility(View.GONE);

        activity.getSupportActionBar().show();

        LinearLayout buttonBar = (LinearLayout) activity.findViewById(R.id.button_bar);
        buttonBar.setVisibility(View.VISIBLE);


    }

    public void showLocker(boolean showRecordingText) {

        // Covers the screen with the lock overlay, spins its icon and hides the action bar and
        // button bar until the slider is used.
        isLockerOn = true;

        View overlay = activity.findViewById(R.id.lockOverlay);
        overlay.setVisibility(View.VISIBLE);

        ImageView loadIcon = (ImageView) overlay.findViewById(R.id.loadIcon);
        // Rotates about the icon centre by -350 degrees every 1000 ms, repeating forever at a
        // linear rate.
        RotateAnimation anim = new RotateAnimation(0f, -350f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());

        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        loadIcon.startAnimation(anim);

        LinearLayout recordingHolder = (LinearLayout) activity.findViewById(R.id.recording_holder);
        // Set INVISIBLE first so the holder keeps its space even when the recording text is not
        // wanted.
        recordingHolder.setVisibility(View.INVISIBLE);

        if (showRecordingText) {
            recordingHolder.setVisibility(View.VISIBLE);
        }

        View locker = activity.findViewById(R.id.ref_locker);
        locker.setVisibility(View.VISIBLE);

        activity.getSupportActionBar().hide();

        LinearLayout buttonBar = (LinearLayout) activity.findViewById(R.id.button_bar);
        buttonBar.setVisibility(View.INVISIBLE);

    }

    public void updateCompassView(float azimuth) {
        compassView.updateDirection(azimuth);
    }

    /**
     * The same session listener handles both the session button and the record checkbox, so either
     * one toggles recording.
     */
    public void initView(View.OnClickListener sessionBtnListener, View.OnClickListener lockBtnListener, boolean isRecording) {
        Button btnSession = (Button) activity.findViewById(R.id.btn_session);

        btnSession.setOnClickListener(sessionBtnListener);

        btnLock = (Button) activity.findViewById(R.id.btn_lock);
        if (!isRecording) {
            btnLock.setBackgroundResource(R.drawable.btn_lock_disabled);
        }

        btnLock.setOnClickListener(lockBtnListener);

        btnRecord = (CheckBox) activity.findViewById(R.id.btn_record);
        btnRecord.setChecked(isRecording);
        btnRecord.setOnClickListener(sessionBtnListener);
    }

    public void initLocker() {
        // seekBar is looked up inside the ref_locker view rather than across the whole layout.
        final SlideButton lockBar = (SlideButton) activity.findViewById(R.id.ref_locker).findViewById(R.id.seekBar);

        lockBar.setSlideListener(new SlideButton.SlideListener() {
            @Override
            public void handleSlide() {
                // A completed slide gives a short vibration and then unlocks the screen.
                vibrate();
                hideLocker();
            }
        });
    }

}
