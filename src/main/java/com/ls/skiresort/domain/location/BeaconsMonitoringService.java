/*
 * Ranges every nearby beacon while the service is started. onCreate attaches the listener to the
 * shared manager and connects, ranging begins once the connection reports ready, and onDestroy
 * stops it. Clients cannot bind to it.
 */
package com.ls.skiresort.domain.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.utils.BeaconRangingHandler;

/**
 * Ranges the resort's beacons while it runs, handing what is found to BeaconRangingHandler,
 * which shows their notifications.
 */
public class BeaconsMonitoringService extends Service {

    /**
     * Null UUID, major and minor make this region match every beacon in range.
     */
    private static final Region ALL_BEACONS = new Region("monitored", null, null, null);

    private BeaconManager beaconManager;

    @Override
    public void onCreate() {
        super.onCreate();
        beaconManager = Model.INSTANCE.getBeaconManager();
        beaconManager.setRangingListener(new BeaconRangingHandler(getApplicationContext()));
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    // Ranging can start only from this callback, after connect reports ready; a
                    // RemoteException is only logged, and the service keeps running without
                    // ranging.
                    beaconManager.startRanging(ALL_BEACONS);
                } catch (RemoteException e) {
                    L.e("Cannot start ranging: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system restart the service after killing it; the intent is not
        // read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // Runs even if ranging never started; a failure is only logged, so super.onDestroy
            // still runs.
            beaconManager.stopRanging(ALL_BEACONS);
        } catch (RemoteException e) {
            L.e("Cannot stop ranging: " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
