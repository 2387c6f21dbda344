/*
 * Stand-in for the Estimote SDK's BeaconManager, the beacon radio. A device's Bluetooth radio is
 * not part of this build: the service is ready at once, and ranging reports nothing until beacons
 * are handed to onBeaconsHeard, which passes those of a ranged region to the ranging listener.
 */
package com.estimote.sdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private final List<Region> rangedRegions = new ArrayList<Region>();
    private RangingListener rangingListener;

    public BeaconManager(Context theContext) {
    }

    public void setRangingListener(RangingListener theListener) {
        rangingListener = theListener;
    }

    public void connect(ServiceReadyCallback theCallback) {
        theCallback.onServiceReady();
    }

    public void disconnect() {
        rangedRegions.clear();
    }

    public void startRanging(Region theRegion) throws RemoteException {
        rangedRegions.add(theRegion);
    }

    public void stopRanging(Region theRegion) throws RemoteException {
        rangedRegions.remove(theRegion);
    }

    /**
     * What the radio would report: the beacons heard now, given to the listener once for every
     * region being ranged.
     */
    public void onBeaconsHeard(List<Beacon> theBeacons) {
        if (rangingListener != null) {
            for (Region region : new ArrayList<Region>(rangedRegions)) {
                rangingListener.onBeaconsDiscovered(region, theBeacons);
            }
        }
    }
}
