/*
 * Stand-in for Google Play services' LocationClient. Play services are never available in this
 * build (see GooglePlayServicesUtil), so the client never connects: connecting reports a failed
 * connection and the app's location fixes come from android.location.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.List;

public class LocationClient {

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int status, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int status, String[] requestIds);

        void onRemoveGeofencesByPendingIntentResult(int status, PendingIntent requestIntent);
    }

    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

    public LocationClient(Context theContext, GooglePlayServicesClient.ConnectionCallbacks theCallbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener theFailedListener) {
        failedListener = theFailedListener;
    }

    /**
     * Fails at once, on the caller's thread, with SERVICE_MISSING, and the callbacks passed in are
     * never used, unlike Play services, which connects asynchronously.
     */
    public void connect() {
        failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public Location getLastLocation() {
        return null;
    }

    public void requestLocationUpdates(LocationRequest theRequest, LocationListener theListener) {
    }

    public void removeLocationUpdates(LocationListener theListener) {
    }

    public void addGeofences(List<Geofence> theGeofences, PendingIntent theIntent, OnAddGeofencesResultListener theListener) {
    }

    public void removeGeofences(List<String> theIds, OnRemoveGeofencesResultListener theListener) {
    }

    /**
     * Always an error here; Play services reads it from the intent.
     */
    public static boolean hasError(Intent theIntent) {
        return true;
    }

    public static int getGeofenceTransition(Intent theIntent) {
        return -1;
    }
}
