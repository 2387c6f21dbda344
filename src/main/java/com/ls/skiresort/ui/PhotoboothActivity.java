/*
 * Adds beacon ranging to the photobooth screen. On each scan it keeps only beacons that match an
 * active photobooth entry by major and minor, picks the nearest one with a known proximity,
 * smooths its RSSI through a Kalman filter, and reports a coarse proximity through
 * notifyProximity. Ranging starts once the BeaconManager service connects. Local broadcasts on
 * pbRangingRequest can pause and resume it. It is stopped on finish and again in onDestroy, which
 * also disconnects the manager and unregisters the receiver. An optional bgColor extra recolours
 * the booth layout.
 */
package com.ls.skiresort.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.PhotoboothEntity;
import com.ls.skiresort.domain.photo.PhotoboothProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.utils.DistanceUtils;
import com.ls.utils.KalmanFilter;
import com.treeline.photobooth.BoothActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoboothActivity extends BoothActivity {

    /**
     * All identifier fields are null, which the beacon SDK treats as wildcards, so ranging reports
     * every beacon in range; filtering happens in isValidBeacon.
     */
    private static final  Region ALL_ESTIMOTE_BEACONS = new Region("rid", null, null, null);

    private BeaconManager beaconManager;
    /**
     * One filter instance holds the smoothed RSSI across scans, whichever beacon is chosen on each
     * scan.
     */
    private KalmanFilter kalmanFilter = new KalmanFilter(1, 2, 1, 5);
    private List<PhotoboothEntity> photobooth = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();

        Intent intent = getIntent();
        // Expected as a colour string that Color.parseColor accepts; an empty or absent value
        // keeps the layout's own background.
        String color = intent.getStringExtra("bgColor");

        if (!TextUtils.isEmpty(color)) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.boothLinLayout);
            linearLayout.setBackgroundColor(Color.parseColor(color));
        }

        PhotoboothProxy photoboothProxy = Model.INSTANCE.getPhotoboothProxy();

        // Loaded once here; isValidBeacon matches every scan against this list.
        photobooth = photoboothProxy.getPhotobooth();

        beaconManager = new BeaconManager(this);
        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region region, List<Beacon> list) {
                List<Beacon> validBeaconsList = new ArrayList<>();

                for (Beacon beacon : list) {
                    if (isValidBeacon(beacon)) {
                        validBeaconsList.add(beacon);
                    }
                }

                // A scan with no matching beacon reports nothing, so the last reported proximity
                // stays in effect.
                if (!validBeaconsList.isEmpty()) {
                    Beacon currentBeacon;

                    if (validBeaconsList.size() == 1) {
                        currentBeacon = validBeaconsList.get(0);
                        checkDistance(currentBeacon);
                    } else {
                        // Starts from the first match and walks all of them. A candidate replaces
                        // the current pick if the pick's proximity is unknown, or if the
                        // candidate's raw distance is smaller and its own proximity is known. For
                        // example, with matches A (unknown proximity) then B (known), A is
                        // replaced by B, so B is chosen.
                        currentBeacon = validBeaconsList.get(0);
                        for (Beacon beacon : validBeaconsList) {
                            if (Utils.computeProximity(currentBeacon) == Utils.Proximity.UNKNOWN) {
                                currentBeacon = beacon;
                            } else if (DistanceUtils.calculateDistance(beacon.getMeasuredPower(), beacon.getRssi()) <
                                    DistanceUtils.calculateDistance(currentBeacon.getMeasuredPower(), currentBeacon.getRssi()) &&
                                    Utils.computeProximity(beacon) != Utils.Proximity.UNKNOWN) {
                                currentBeacon = beacon;
                            }
                        }

                        checkDistance(currentBeacon);
                    }
                }
            }
        });

        // Lets other components pause or resume ranging without holding a reference to this
        // activity.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        lbm.registerReceiver(mBroadcastReceiver,
                new IntentFilter("pbRangingRequest"));

        startBeaconRanging();
    }

    private void startBeaconRanging() {
        // Ranging can only start after the service connection completes, so the start call lives
        // in the ready callback; on a RemoteException the error is logged and ranging stays off.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
                } catch (RemoteException e) {
                    Log.e("Excepton", "Cannot start ranging", e);
                }
            }
        });
    }

    private void initActionBar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        ActionBar actionBar = getSupportActionBar();

        // The title is left empty, so the bar shows only the back arrow on the profile's
        // background.
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(profileProxy.getActionBarBackground());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just closes the booth, which also stops ranging through finish.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * True only when a loaded photobooth entry has the same major and minor and is marked active;
     * an empty list rejects every beacon.
     */
    private boolean isValidBeacon(Beacon currentBeacon) {
        boolean result = false;

        for (PhotoboothEntity photoboothEntity : photobooth) {
            if (currentBeacon.getMajor() == photoboothEntity.getMajor()
                    && currentBeacon.getMinor() == photoboothEntity.getMinor()
                    && photoboothEntity.isActive()) {
                result = true;
                break;
            }
        }

        return result;
    }

    private void checkDistance(Beacon currentBeacon) {

        // Distance uses the filtered RSSI rather than the raw reading, so a single noisy sample
        // moves the reported proximity less.
        float correctedRssi = correctRssi(currentBeacon.getRssi());

        //use corrected value to calculate distance
        float accuracy = DistanceUtils.calculateDistance(currentBeacon.getMeasuredPower(), correctedRssi);

        Utils.Proximity proximity = Utils.proximityFromAccuracy(accuracy);

        // FAR is reported the same as UNKNOWN; only NEAR and IMMEDIATE are told apart.
        switch (proximity) {
            case UNKNOWN:
            case FAR:
                notifyProximity(Proximity.UnknownOrFar);
                break;
            case NEAR:
                notifyProximity(Proximity.Near);
                break;
            case IMMEDIATE:
                notifyProximity(Proximity.Immediate);
                break;
        }
    }

    /**
     * The first reading seeds the filter's state, each later reading is blended in, and the
     * smoothed value is returned.
     */
    public float correctRssi(float noisyRssi){
        if (!kalmanFilter.isInitialized()) {
            kalmanFilter.setInitialState(noisyRssi, 1);
        } else {
            kalmanFilter.correctWithData(noisyRssi);
        }

        return kalmanFilter.getCurrentState();
    }

    private void stopBeaconTracking() {
        try {
            beaconManager.stopRanging(ALL_ESTIMOTE_BEACONS);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        stopBeaconTracking();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first, so a late pause or resume broadcast is no longer
        // delivered to a manager that is about to disconnect.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        stopBeaconTracking();
        beaconManager.disconnect();
        super.onDestroy();
    }

    /**
     * Reads the update extra. Pause stops ranging, while resume calls connect again and restarts
     * ranging; other values are ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("update");
            if (message.equals("pause")) {
                stopBeaconTracking();
            } else if (message.equals("resume")) {
                startBeaconRanging();
            }
        }
    };
}
