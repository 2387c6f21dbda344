/*
 * A single shared front end for LocationService. Most actions build an Intent aimed at the
 * service, with an action string and extras, and send it with startService. Connections are bound
 * or unbound directly. It remembers the current update type to choose interval extras and to
 * refuse changes while recording, and it keeps SpeedometerProxy's update type in step when a
 * record starts or stops. Location and liveness are read from LocationService's static fields.
 */
package com.ls.skiresort.domain.location;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.config.Model;
import com.ls.speedometer.SpeedometerProxy;

import junit.framework.Assert;

public class LocationManager {
    /**
     * The instance is created when the class is first loaded. At that point App's context and
     * Model.INSTANCE's speedometer proxy must already be usable.
     */
    public static final LocationManager INSTANCE = new LocationManager();
    private Context mContext;
    private UpdateType mUpdateType;
    /**
     * Field initializers run before the constructor body, so this proxy is already set when the
     * constructor reads its update type.
     */
    private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();

    private LocationManager() {
        setContext(App.getContext());
        mUpdateType = mSpeedometerProxy.getUpdateType();
    }

    public void setContext(Context theContext) {
        // junit's Assert throws an AssertionFailedError when the context is null.
        Assert.assertNotNull("Context can't be null!", theContext);
        mContext = theContext;
    }

    public void changeUpdateInterval(UpdateType theUpdateType) {
        Assert.assertNotNull("Context can't be null!", mContext);
        // While mUpdateType is TRACK, requests are ignored. Only doChangeUpdateInterval assigns
        // mUpdateType, and stopping a speedometer record goes back to NORMAL through it.
        if (!UpdateType.TRACK.equals(mUpdateType)) {
            doChangeUpdateInterval(theUpdateType);
        }
    }

    private void doChangeUpdateInterval(UpdateType theUpdateType) {
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_UPDATE.value());
        // The type is recorded before the intent is sent, so the TRACK check in
        // changeUpdateInterval sees the new value.
        mUpdateType = theUpdateType;
        addUpdateType(theUpdateType, intent);
        mContext.startService(intent);
    }

    private void addUpdateType(UpdateType theUpdateType, Intent intent) {
        // Every type asks for priority 100. TRACK asks for a fifth of MAP's update interval with
        // the same fastest interval. Any other type, NORMAL included, falls to the default branch
        // with the largest values.
        switch (theUpdateType) {
            case MAP:
                intent.putExtra(Extras.PRIORITY.value(), 100);
                intent.putExtra(Extras.UPDATE_INTERVAL.value(), 5000);
                intent.putExtra(Extras.FASTEST_INTERVAL.value(), 1000);
                break;
            case TRACK:
                intent.putExtra(Extras.PRIORITY.value(), 100);
                intent.putExtra(Extras.UPDATE_INTERVAL.value(), 1000);
                intent.putExtra(Extras.FASTEST_INTERVAL.value(), 1000);
                break;
            default:
                intent.putExtra(Extras.PRIORITY.value(), 100);
                intent.putExtra(Extras.UPDATE_INTERVAL.value(), 15000);
                intent.putExtra(Extras.FASTEST_INTERVAL.value(), 5000);
        }
    }

    public boolean isGpsOn() {

        String provider = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        // The setting holds the allowed provider names, and a substring match on "gps" decides the
        // result. A null setting counts as off.
        return provider != null && provider.contains("gps");

    }

    public void showGpsUnavailableDialog(FragmentActivity currentScreen, int messageId) {
        LocationDialog dialog = LocationDialog.newInstance(messageId);
        dialog.show(currentScreen.getSupportFragmentManager(), LocationDialog.TAG);
    }

    public void startReplay() {
        Intent intent;
        intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_START_EMULATION.value());
        mContext.startService(intent);
    }

    public void stopReplay() {
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_STOP_EMULATION.value());
        mContext.startService(intent);
    }

    /**
     * This intent has no action; it only makes sure the service is started.
     */
    public void startListening() {
        Intent intent = new Intent(mContext, LocationService.class);
        mContext.startService(intent);
    }

    public void stopListening() {
        Intent intent = new Intent(mContext, LocationService.class);
        mContext.stopService(intent);
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
    }

    /**
     * Calling the private method directly bypasses the TRACK guard. The interval change is sent
     * before the start-record intent.
     */
    public void startSpeedometerRecord() {
        doChangeUpdateInterval(UpdateType.TRACK);
        mSpeedometerProxy.setUpdateType(UpdateType.TRACK);
        Intent intent;
        intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_START_RECORD.value());
        mContext.startService(intent);
    }

    public void stopSpeedometerRecord() {
        // The proxy goes back to NORMAL, and then the private method moves mUpdateType out of
        // TRACK. This is the only route that lets changeUpdateInterval accept requests again.
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
        doChangeUpdateInterval(UpdateType.NORMAL);
        Intent intent;
        intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_STOP_RECORD.value());
        mContext.startService(intent);
    }

    /**
     * Works the same as the overload without a message, but also passes stopMessage to the service
     * as an extra.
     */
    public void stopSpeedometerRecord(String stopMessage) {
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
        doChangeUpdateInterval(UpdateType.NORMAL);
        Intent intent;
        intent = new Intent(mContext, LocationService.class);
        intent.putExtra(Extras.STOP_MESSAGE.value(), stopMessage);
        intent.setAction(Extras.ACTION_STOP_RECORD.value());
        mContext.startService(intent);
    }

    public void openServiceConnection(ServiceConnection serviceConnection) {
        L.e("LocationManager : openServiceConnection");
        Intent intent = new Intent(mContext, LocationService.class);
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void closeServiceConnection(ServiceConnection serviceConnection) {
        L.e("LocationManager : closeServiceConnection");
        // The connection is only unbound while the service's static flag reports it alive.
        if (isTracking()) {
            mContext.unbindService(serviceConnection);
        }
    }

    /**
     * Reads the service's static field directly, with no binding needed.
     */
    public Location getLocation() {
        return LocationService.currentLocation;
    }

    public boolean isTracking() {
        return LocationService.isAlive;
    }
}
