/*
 * Runs as an Android service that gets device fixes from the Google Play Services LocationClient
 * when Play Services reports SUCCESS, and otherwise from the platform LocationManager GPS
 * provider. It rebuilds or tears down that source whenever the allowed-providers setting changes.
 * Every accepted fix passes through locationChanged, which stores it in the shared static
 * currentLocation and queues speedometer tracking on one single-thread executor. It also queues a
 * throttled user-location post on a second executor and pushes the fix to observers held by the
 * binder. onStartCommand intents retune the request, deliver geofence transitions and start or
 * stop recording and simulation. Circular geofences around each profile map are registered once
 * the client connects.
 */
package com.ls.skiresort.domain.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationStatusCodes;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.simulation.SimulationManager;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;
import com.ls.speedometer.SpeedometerInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import static com.ls.skiresort.Extras.ACTION_GEOFENCE;
import static com.ls.skiresort.Extras.ACTION_SHOW_CHECKIN_DIALOG;
import static com.ls.skiresort.Extras.ACTION_START_EMULATION;
import static com.ls.skiresort.Extras.ACTION_START_RECORD;
import static com.ls.skiresort.Extras.ACTION_STOP_EMULATION;
import static com.ls.skiresort.Extras.ACTION_STOP_RECORD;
import static com.ls.skiresort.Extras.ACTION_UPDATE;
import static com.ls.skiresort.Extras.ACTION_UPDATE_MAP;
import static com.ls.skiresort.Extras.ACTION_UPDATE_SPEEDOMETER_STATE;
import static com.ls.skiresort.Extras.FASTEST_INTERVAL;
import static com.ls.skiresort.Extras.PRIORITY;
import static com.ls.skiresort.Extras.STOP_MESSAGE;
import static com.ls.skiresort.Extras.UPDATE_INTERVAL;

public class LocationService extends Service implements GooglePlayServicesClient.ConnectionCallbacks,
                                                        GooglePlayServicesClient.OnConnectionFailedListener,
                                                        LocationListener, LocationClient.OnAddGeofencesResultListener,
                                                        LocationClient.OnRemoveGeofencesResultListener, SimulationManager.LocationConsumer {

    /**
     * Message code for reconnectClientHandler; onDisconnected posts it so the teardown and rebuild
     * run later from the handler's message queue, not inside the disconnect callback itself.
     */
    private static final int RECONNECT_CLIENT = 101;

    /**
     * Prefix for every geofence request id, with the map id appended; add and remove both build
     * ids from the same profile map list, so they match. It reads App.getContext() when the class
     * is loaded, so the application context must exist by then.
     */
    private static final String GEOFENCE_ID = App.getContext().getPackageName() + ".GEOFENCE_";

    /**
     * Package-visible flag, set true in onCreate and false in onDestroy.
     */
    static boolean isAlive = false;
    /**
     * Last accepted fix, shared across threads: written by locationChanged, onConnected and
     * initLocationManager, and read by the two executor runnables. In the shown code no path
     * assigns it null.
     */
    static Location currentLocation = new Location(LocationManager.GPS_PROVIDER);

    /**
     * Request settings; updateLocationUpdateInfo overwrites all three from ACTION_UPDATE extras,
     * and both location paths read them when they register. Intervals are in milliseconds, as both
     * location APIs expect.
     */
    private int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private long updateInterval = 15000L;
    private long fastestInterval = 5000L;

    /**
     * Null whenever the Play Services path is down; initLocationClient and destroyLocationClient
     * use the null check, so repeated calls neither connect twice nor disconnect twice.
     */
    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Null whenever the platform path is down, with the same null-check contract as
     * mLocationClient.
     */
    private LocationManager mLocationManager = null;
    private LocationBinder mLocationBinder = new LocationBinder(this);

    private SimulationManager simulationManager;
    private LocationTracker mLocationTracker = new LocationTracker();

    private final ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();

    /**
     * Set true when geofence registration fails and when the LocationManager path starts.
     */
    private boolean mPostUserLocation = false;

    /**
     * Each executor has one thread, so tracker updates run in submission order, and a slow network
     * post never delays tracking. Both are shut down in onDestroy.
     */
    private final ExecutorService mLocationExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService mPostUserLocationExecutor = Executors.newSingleThreadExecutor();

    /**
     * While true, real fixes from both listeners are dropped and emulateLocations feeds its fixed
     * sequence instead.
     */
    private boolean isEmulating = false;

    /**
     * Lets retryFailedGeofenceRemovalOnce tell a first removal failure from the failure of its
     * single retry.
     */
    private boolean mGeofenceRemovalRetried = false;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * service.
     */
    private Handler reconnectClientHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECONNECT_CLIENT){
                // The client is destroyed first so that the null check in initLocationClient
                // builds a fresh client instead of returning early on the stale one.
                destroyLocationClient();
                chooseConnectionType();
            }
        }
    };

    /**
     * Listener for the LocationManager path. It applies the same simulation and emulation filter
     * as the Play Services onLocationChanged.
     */
    private android.location.LocationListener mLocationListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Real fixes are ignored while simulation or emulation runs, so synthetic and real
            // positions never mix in tracking.
            if (!simulationManager.isRunning() && !isEmulating) {
                locationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: simulationManager must exist before checkGpsState starts a source whose
        // callbacks call simulationManager.isRunning(). Tracker state is restored before the first
        // fix can reach it.
        isAlive = true;
        initSimulationManager();
        initGpsStateObserver();
        initLocationTracker();
        checkGpsState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means a sticky restart; it only gets START_STICKY and triggers nothing
        // else. Unknown actions also fall through to START_STICKY.
        int startMode = Service.START_STICKY;
        if (intent != null){
            String intentAction = intent.getAction();
            if (ACTION_UPDATE.value().equals(intentAction)){
                updateLocationUpdateInfo(intent);
                // START_REDELIVER_INTENT makes the system resend this intent if the process dies
                // before the command finishes, so a retune or geofence event is not lost.
                startMode = Service.START_REDELIVER_INTENT;
            } else if (ACTION_GEOFENCE.value().equals(intentAction)){
                handleGeofence(intent);
                startMode = Service.START_REDELIVER_INTENT;
            } else if (ACTION_START_RECORD.value().equals(intentAction)){
                mLocationTracker.startSession();
                // Recording starts even when not emulating, because emulateLocations returns
                // immediately unless isEmulating is true.
                emulateLocations();
            } else if (ACTION_STOP_RECORD.value().equals(intentAction)){
                String stopMessage = intent.getStringExtra(STOP_MESSAGE.value());
                // TextUtils.isEmpty is true for both null and "", so the stop notification appears
                // only when the extra carries text.
                if (!TextUtils.isEmpty(stopMessage)) {
                    mLocationTracker.createTrackStopNotification(stopMessage);
                }
                stopSpeedometerTracking();
            } else if (ACTION_START_EMULATION.value().equals(intentAction)){
                simulationManager.start();
            } else if (ACTION_STOP_EMULATION.value().equals(intentAction)){
                simulationManager.stop();
            }
        }
        return startMode;
    }

    public IBinder onBind(Intent intent) {
        // The same binder instance is returned to every client. Its observer map is what
        // triggerAllConnectedObservers walks.
        return mLocationBinder;
    }

    public void onDestroy() {
        isAlive = false;
        // Any pending reconnect message is removed first, so the handler cannot rebuild a client
        // after the service is gone. The client is then destroyed while still connected, so its
        // geofences and updates are removed.
        reconnectClientHandler.removeMessages(RECONNECT_CLIENT);
        destroyLocationClient();
        destroyLocationManager();
        removeGpsStateObserver();
        mLocationExecutor.shutdown();
        mPostUserLocationExecutor.shutdown();

        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation can return null, for example before any fix exists. getLastKnownLocation
        // never returns null, so currentLocation is always a real object here.
        Location lastLocation = mLocationClient.getLastLocation();
        if (lastLocation == null){
            lastLocation = getLastKnownLocation();
        }
        currentLocation = lastLocation;
        // Updates are requested with the request built in initLocationClient; they arrive through
        // onLocationChanged below.
        mLocationClient.requestLocationUpdates(mLocationRequest, this);

        // Geofences are added only here, because addGeofences calls mLocationClient directly and
        // needs a connected client. A seed fix older than 5 s is not posted;
        // postUserLocationRunnable checks the fix's age.
        addGeofences();
        postUserLocation();
    }

    @Override
    public void onDisconnected() {
        // Reconnects through the handler: it destroys the old client and runs chooseConnectionType
        // again.
        reconnectClientHandler.obtainMessage(RECONNECT_CLIENT).sendToTarget();
    }

    @Override
    public void onAddGeofencesResult(int status, String[] geofenceRequestIds) {
        // Any non-success status from geofence registration marks mPostUserLocation.
        if (status != LocationStatusCodes.SUCCESS) {
            mPostUserLocation = true;
        }
    }

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int status, String[] requestIds) {
        retryFailedGeofenceRemovalOnce(status);
    }

    @Override
    public void onRemoveGeofencesByPendingIntentResult(int status, PendingIntent requestIntent) {
        retryFailedGeofenceRemovalOnce(status);
    }

    /**
     * A failed removal is retried once with the same id list, while a client is connected.
     */
    private void retryFailedGeofenceRemovalOnce(int status) {
        // Trace: the first failure finds the flag false, sets it true and calls removeGeofences
        // again. A second failure finds it true, clears it and stops. A success also clears it,
        // ready for the next removal.
        if (status != LocationStatusCodes.SUCCESS && !mGeofenceRemovalRetried) {
            mGeofenceRemovalRetried = true;
            removeGeofences();
        } else {
            mGeofenceRemovalRetried = false;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Play Services could not connect, so the service drops the client and switches to the
        // platform GPS provider.
        destroyLocationClient();
        initLocationManager();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!simulationManager.isRunning() && !isEmulating) {
            locationChanged(location);
        }
    }

    @Override
    public void consumeLocation(Location theLocation) {
        locationChanged(theLocation);
    }

    /**
     * Returns its input unchanged whatever reverse is. Latitude and longitude therefore pass
     * through untouched both for incoming fixes and for geofence centres.
     */
    private double getShiftedLongitude(double longitude, boolean reverse){
        return longitude;
    }

    private double getShiftedLatitude(double latitude, boolean reverse){
        return latitude;
    }

    private void locationChanged(Location location) {
        // A fix at exactly latitude 0 and longitude 0 is dropped entirely. That is also the
        // placeholder getLastKnownLocation builds when no provider knows a position.
        if (location.getLatitude() != 0 || location.getLongitude() != 0) {
            location.setLatitude(getShiftedLatitude(location.getLatitude(), false));
            location.setLongitude(getShiftedLongitude(location.getLongitude(), false));
            currentLocation = location;

            // The runnable reads currentLocation when it runs, not this argument, so it handles
            // whatever fix is current at that moment.
            mLocationExecutor.submit(mOnLocationRunnable);
            postUserLocation();

            // Observers run synchronously on the calling thread, after the fix is stored and the
            // background work is queued.
            triggerAllConnectedObservers(location);
        }
    }

    private void triggerAllConnectedObservers(Location location) {
        Map<String, LocationObserver> locationObservers = mLocationBinder.getLocationObservers();
        Set<Map.Entry<String, LocationObserver>> entries = locationObservers.entrySet();
        for (Map.Entry<String, LocationObserver> entry : entries) {
            LocationObserver locationObserver = entry.getValue();
            // Map entries with a null value are skipped rather than dereferenced.
            if (locationObserver != null){
                locationObserver.onLocationChanged(location, mLocationTracker.getSpeedometerInfo());
            }
        }
    }

    private void chooseConnectionType() {
        // Only SUCCESS uses LocationClient. Any other availability status, such as missing,
        // disabled or update-required, falls back to LocationManager.
        switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)) {
            case ConnectionResult.SUCCESS:
                initLocationClient();
                break;
            default:
                initLocationManager();
                break;
        }
    }

    private void initLocationClient() {
        // The null check makes repeated calls harmless. connect() is asynchronous: onConnected or
        // onConnectionFailed follows later.
        if (mLocationClient == null){
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(priority);
            mLocationRequest.setInterval(updateInterval);
            mLocationRequest.setFastestInterval(fastestInterval);

            mLocationClient = new LocationClient(this, this, this);
            mLocationClient.connect();
        }
    }

    private void destroyLocationClient() {
        if (mLocationClient != null){
            // Geofence and update removal need a connected client, so they are skipped when it is
            // not connected. disconnect and the reset to null happen in every case.
            if (mLocationClient.isConnected()) {
                removeGeofences();
                mLocationClient.removeLocationUpdates(this);
            }
            mLocationClient.disconnect();
            mLocationClient = null;
        }
    }

    private void initLocationManager() {
        if (mLocationManager == null){
            // Seeds currentLocation before the first GPS fix arrives. The minimum distance of 0
            // means update frequency depends on updateInterval alone.
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            currentLocation = getLastKnownLocation();
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateInterval, 0, mLocationListener);
            mPostUserLocation = true;
        }
    }

    private void destroyLocationManager(){
        if (mLocationManager != null){
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager = null;
        }
    }

    /**
     * Runs in onCreate and on every change to the allowed-providers setting. With GPS on, the null
     * checks in the init methods stop a repeated call from registering twice.
     */
    private void checkGpsState(){
        if (isGpsOn()){
            chooseConnectionType();
        } else {
            // With GPS off, the map is told to refresh, the tracker session stops, and both
            // location paths are torn down.
            notifyMap();
            mLocationTracker.stopSession();
            destroyLocationClient();
            destroyLocationManager();
        }
    }

    private void stopSpeedometerTracking() {
        mLocationTracker.stopSession();
        // Observers receive a last-known fix, possibly the 0,0 placeholder, together with the
        // tracker's final speedometer info.
        triggerAllConnectedObservers(getLastKnownLocation());
        // Clearing the sticky broadcast keeps initLocationTracker from restoring this finished
        // session when the service is next created.
        removeLocationTrackerReceiver();
    }

    private void notifyMap() {
        Context context = getApplicationContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // A local broadcast reaches only receivers registered in this app's process.
        manager.sendBroadcast(new Intent(ACTION_UPDATE_MAP.value()));
    }

    /**
     * Falls back in three steps. First it tries the best enabled provider for fine accuracy with
     * any power use. Next it tries every provider, including disabled ones, and takes the first
     * non-null fix. Last it builds a GPS Location at 0,0, so it never returns null.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        Criteria crit = new Criteria();
        crit.setAccuracy(Criteria.ACCURACY_FINE);
        crit.setPowerRequirement(Criteria.NO_REQUIREMENT);
        String bestProvider = locationManager.getBestProvider(crit, true);
        Location output = null;
        if (bestProvider != null)
            output = locationManager.getLastKnownLocation(bestProvider);
        if(output == null){
            List providers = locationManager.getAllProviders();
            Iterator iterator = providers.iterator();
            while(iterator.hasNext())
            {
                String providerStr = (String)iterator.next();
                output = locationManager.getLastKnownLocation(providerStr);
                if(output != null)
                    break;
            }
        }
        if (output == null){
            output = new Location(LocationManager.GPS_PROVIDER);
            output.setLatitude(0);
            output.setLongitude(0);
        }
        return output;
    }

    private void updateLocationUpdateInfo(Intent intent){
        // Extras are read as int and widened to long. A missing extra brings back its default
        // instead of keeping the previous value. Example: an intent with only PRIORITY still
        // resets the intervals to 15000 and 5000.
        priority = intent.getIntExtra(PRIORITY.value(), LocationRequest.PRIORITY_HIGH_ACCURACY);
        updateInterval = intent.getIntExtra(UPDATE_INTERVAL.value(), 15000);
        fastestInterval = intent.getIntExtra(FASTEST_INTERVAL.value(), 5000);

        // mLocationRequest stays null until the first initLocationClient, which builds it from
        // these same fields anyway.
        if (mLocationRequest != null){
            mLocationRequest.setPriority(priority);
            mLocationRequest.setInterval(updateInterval);
            mLocationRequest.setFastestInterval(fastestInterval);
        }

        enableTrackingLocation();
    }

    /**
     * Re-registers with whichever sources exist so new settings take effect. The LocationManager
     * listener is removed and added again with the new interval.
     */
    private void enableTrackingLocation(){
        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
        if (mLocationManager != null){
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateInterval, 0, mLocationListener);
        }
    }

    /**
     * Stops deliveries on both paths but keeps the client and manager objects, so
     * enableTrackingLocation can resume them.
     */
    private void disableTrackingLocation(){
        if (mLocationClient != null && mLocationClient.isConnected()){
            mLocationClient.removeLocationUpdates(this);
        }
        if (mLocationManager != null){
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private void handleGeofence(Intent intent) {
        // Geofence intents are ignored while a simulation runs, and when the intent reports an
        // error.
        if (!simulationManager.isRunning() && !LocationClient.hasError(intent)) {
            LocationClient.getGeofenceTransition(intent);
        }
    }

    private void addGeofences() {
        // Nothing is registered until the profile is initialized, or when no map yields a
        // geofence.
        if (mProfileProxy.isProfileInitialized()) {
            List<Geofence> geofences = getGeofences();
            if (geofences.size() > 0) {
                Intent intent = new Intent(this, LocationService.class);
                intent.setAction(ACTION_GEOFENCE.value());
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                // registrations. Transitions return to this service as ACTION_GEOFENCE and reach
                // handleGeofence.
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mLocationClient.addGeofences(geofences, pendingIntent, this);
            }
        }
    }

    private void removeGeofences() {
        // Also guards the retry path, since the client may already be null or disconnected by
        // then.
        if (mLocationClient != null && mLocationClient.isConnected() && mProfileProxy.isProfileInitialized()) {
            List<String> geofencesIds = getGeofencesIds();
            if (geofencesIds.size() > 0) {
                mLocationClient.removeGeofences(geofencesIds, this);
            }
        }
    }

    /**
     * Maps with no transform table info are skipped here. getGeofencesIds still lists every map
     * id, so removal may name ids that were never added.
     */
    private List<Geofence> getGeofences(){
        List<Geofence> result = new ArrayList<>();
        for (String mapId : mProfileProxy.getAllExistedMapIds()) {
            MapTransformTableInfoVO transformTableInfo = CheckInFacade.INSTANCE.getTransformTableInfo(mapId, this);
            if (transformTableInfo != null) {
                String geoId = GEOFENCE_ID + mapId;
                result.add(createGeofance(geoId, transformTableInfo));
            }
        }
        return result;
    }

    private List<String> getGeofencesIds(){
        List<String> result = new ArrayList<>();
        for (String mapId : mProfileProxy.getAllExistedMapIds()) {
            String geoId = GEOFENCE_ID + mapId;
            result.add(geoId);
        }
        return result;
    }

    /**
     * The centre is the midpoint of corners ga and gb, with y as latitude and x as longitude.
     * Example: ga (x 10, y 40) and gb (x 12, y 42) give latitude 41, longitude 11. The radius is
     * measured from this centre before the shift calls run.
     */
    private Geofence createGeofance(String theId, MapTransformTableInfoVO transformTableInfo) {
        PointD ga = transformTableInfo.getGa();
        PointD gb = transformTableInfo.getGb();

        double lat = (ga.y + gb.y) / 2;
        double lon = (ga.x + gb.x) / 2;
        Location center = new Location(LocationManager.GPS_PROVIDER);
        center.setLatitude(lat);
        center.setLongitude(lon);
        float radius = getRadius(center, ga, gb);

        lat = getShiftedLatitude(lat, true);
        lon = getShiftedLongitude(lon, true);

        // The fence reports both entering and leaving, and stays registered until it is removed
        // explicitly.
        Geofence result = new Geofence.Builder()
                .setRequestId(theId)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setCircularRegion(lat, lon, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
        return result;
    }

    /**
     * Location.distanceTo gives metres. Since the centre is the midpoint, both distances come out
     * close, and the larger one is scaled by 1.5. Example: 2000 m and 1990 m give a radius of 3000
     * m.
     */
    private float getRadius(Location center, PointD theGa, PointD theGb) {
        Location ga = new Location(LocationManager.GPS_PROVIDER);
        ga.setLatitude(theGa.y);
        ga.setLongitude(theGa.x);
        Location gb = new Location(LocationManager.GPS_PROVIDER);
        gb.setLatitude(theGb.y);
        gb.setLongitude(theGb.x);

        float fromCenterToGa = center.distanceTo(ga);
        float fromCenterToGb = center.distanceTo(gb);
        float maxDistance = fromCenterToGa > fromCenterToGb ? fromCenterToGa : fromCenterToGb; // meters
        return maxDistance * 1.5f;
    }

    public LocationBinder getLocationBinder() {
        return mLocationBinder;
    }

    public SpeedometerInfo getTrackInfo() {
        return mLocationTracker.getSpeedometerInfo();
    }

    private void initSimulationManager() {
        simulationManager = new SimulationManager();
        simulationManager.setConsumer(this);
    }

    private boolean isGpsOn() {
        // LOCATION_PROVIDERS_ALLOWED holds a comma-separated list of provider names. A null value
        // counts as GPS off, and any entry containing "gps" counts as on.
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return provider != null && provider.contains("gps");
    }

    /**
     * deliverSelfNotifications returning true means changes this app makes to the setting also
     * trigger checkGpsState.
     */
    private final ContentObserver gpsObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkGpsState();
        }
    };

    private void initGpsStateObserver() {
        ContentResolver resolver = getContentResolver();
        Uri uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // notifyForDescendants is false, so only this exact setting URI triggers the observer.
        resolver.registerContentObserver(uri, false, gpsObserver);
    }

    private void removeGpsStateObserver() {
        ContentResolver resolver = getContentResolver();
        resolver.unregisterContentObserver(gpsObserver);
    }

    private void initLocationTracker(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_SPEEDOMETER_STATE.value());
        // A null receiver registers nothing and returns the current sticky
        // ACTION_UPDATE_SPEEDOMETER_STATE intent, if any. The tracker resumes from that saved
        // state.
        Intent data = registerReceiver(null, filter);
        if (data != null) {
            mLocationTracker.restoreState(data);
        }
    }

    private void removeLocationTrackerReceiver(){
        Intent intent = new Intent(ACTION_UPDATE_SPEEDOMETER_STATE.value());
        removeStickyBroadcast(intent);
    }

    /**
     * Throttles posts using the CentralTimer clock. Example: last post at 100000, post time 60000,
     * now 150000 gives a difference of 50000, which is below 60000, so nothing is queued. The last
     * post time changes only inside the runnable, so calls made before a queued run finishes can
     * each queue another run. The single thread runs them one after another.
     */
    public void postUserLocation() {
        int postTime = mProfileProxy.getCurrentPostTime();
        long lastUserPostTime = mProfileProxy.getLastUserPostTime();
        long currentTime = CentralTimer.currentTimeMillis();
        if (currentTime - lastUserPostTime >= postTime) {
            mPostUserLocationExecutor.execute(postUserLocationRunnable);
        }
    }

    private final Runnable postUserLocationRunnable = new Runnable() {
        @Override
        public void run() {
            Context appContext = App.getContext();
            long current = CentralTimer.currentTimeMillis();
            long locationTime = currentLocation.getTime();
            // Only a fix under 5000 ms old, by CentralTimer, that CheckInFacade places at the
            // resort gets posted.
            if (current - locationTime < 5000 && CheckInFacade.INSTANCE.isUserAtResort(currentLocation, appContext)) {
                updateUserLocation(appContext);
            }
        }

        private void updateUserLocation(Context context) {
            // The check-in dialog broadcast goes out only if the user has not checked in today,
            // real or fake, and the dialog was not shown yet. The location is posted either way.
            if (!AppPref.isFakeCheckedInToday(context) && !AppPref.isCheckedInToday(context) && !AppPref.wasCheckinDialogShowed(App.getContext())) {
                showCheckInDialog(context);
            }
            createNewLocation(currentLocation);
            // The post time is updated even when createNewLocation fails, because its IOException
            // and JSONException are only logged.
            mProfileProxy.setLastUserPostTime(CentralTimer.currentTimeMillis());
        }

        private void showCheckInDialog(Context context) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.sendBroadcast(new Intent(ACTION_SHOW_CHECKIN_DIALOG.value()));
        }

        private void createNewLocation(Location location) {
            try {
                CheckInFacade.INSTANCE.createNewLocation(location);
            } catch (IOException e) {
                L.e(e.getMessage());
            } catch (JSONException e) {
                L.e(e.getMessage());
            }
        }
    };

    private final Runnable mOnLocationRunnable = new Runnable() {
        @Override
        public void run() {
            // A fix with speed exactly 0 and accuracy 15 m or worse counts as a jump. Example:
            // speed 0, accuracy 20 is skipped; speed 0, accuracy 10 is kept; speed 3, accuracy 50
            // is kept. Fixes also reach the tracker only while it is recording.
            boolean isJumping = currentLocation.getSpeed() == 0 && currentLocation.getAccuracy() >= 15;
            if (!isJumping && mLocationTracker.isRecording()) {
                mLocationTracker.onLocationChanged(currentLocation);
            }
        }
    };


    /**
     * Runs only when isEmulating is true. It pushes 21 synthetic GPS fixes through locationChanged
     * on the calling thread, each with accuracy 10 m, so none counts as a jump.
     */
    private void emulateLocations(){
        if (isEmulating) {
            // Starting values: now, speed 9, altitude 1000. Each later fix adds 10 s and 10 to the
            // speed, and moves altitude by 200 up or down.
            long time = System.currentTimeMillis();
            int speed = 9;
            int altitude = 1000;
            Location location = new Location("gps");
            location.setLatitude(49.8344);
            location.setLongitude(23.9992);
            location.setAltitude(altitude);
            location.setTime(time);
            location.setSpeed(speed);
            location.setAccuracy(10f);
            locationChanged(location);

            // Fix 2 is 10 s later, with speed 19 and altitude 800.
            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location2 = new Location("gps");
            location2.setLatitude(48.8344);
            location2.setLongitude(23.9992);
            location2.setAltitude(altitude);
            location2.setTime(time);
            location2.setSpeed(speed);
            location2.setAccuracy(10f);
            locationChanged(location2);

            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location3 = new Location("gps");
            location3.setLatitude(47.8344);
            location3.setLongitude(23.9992);
            location3.setAltitude(altitude);
            location3.setTime(time);
            location3.setSpeed(speed);
            location3.setAccuracy(10f);
            locationChanged(location3);

            // Fixes 2 to 5 set the cycle: latitude or longitude steps by one degree each time, and
            // altitude goes 800, 600, 800, 1000.
            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location4 = new Location("gps");
            location4.setLatitude(49.8344);
            location4.setLongitude(24.9992);
            location4.setAltitude(altitude);
            location4.setTime(time);
            location4.setSpeed(speed);
            location4.setAccuracy(10f);
            locationChanged(location4);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location5 = new Location("gps");
            location5.setLatitude(49.8344);
            location5.setLongitude(25.9992);
            location5.setAltitude(altitude);
            location5.setTime(time);
            location5.setSpeed(speed);
            location5.setAccuracy(10f);
            locationChanged(location5);

            // Fixes 6 to 9 repeat the positions and altitudes of fixes 2 to 5; only time and speed
            // keep rising.
            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location6 = new Location("gps");
            location6.setLatitude(48.8344);
            location6.setLongitude(23.9992);
            location6.setAltitude(altitude);
            location6.setTime(time);
            location6.setSpeed(speed);
            location6.setAccuracy(10f);
            locationChanged(location6);

            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location7 = new Location("gps");
            location7.setLatitude(47.8344);
            location7.setLongitude(23.9992);
            location7.setAltitude(altitude);
            location7.setTime(time);
            location7.setSpeed(speed);
            location7.setAccuracy(10f);
            locationChanged(location7);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location8 = new Location("gps");
            location8.setLatitude(49.8344);
            location8.setLongitude(24.9992);
            location8.setAltitude(altitude);
            location8.setTime(time);
            location8.setSpeed(speed);
            location8.setAccuracy(10f);
            locationChanged(location8);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location9 = new Location("gps");
            location9.setLatitude(49.8344);
            location9.setLongitude(25.9992);
            location9.setAltitude(altitude);
            location9.setTime(time);
            location9.setSpeed(speed);
            location9.setAccuracy(10f);
            locationChanged(location9);

            // Fixes 10 to 13 repeat the same four-step cycle, now 90 to 120 s after the first fix.
            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location10 = new Location("gps");
            location10.setLatitude(48.8344);
            location10.setLongitude(23.9992);
            location10.setAltitude(altitude);
            location10.setTime(time);
            location10.setSpeed(speed);
            location10.setAccuracy(10f);
            locationChanged(location10);

            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location11 = new Location("gps");
            location11.setLatitude(47.8344);
            location11.setLongitude(23.9992);
            location11.setAltitude(altitude);
            location11.setTime(time);
            location11.setSpeed(speed);
            location11.setAccuracy(10f);
            locationChanged(location11);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location12 = new Location("gps");
            location12.setLatitude(49.8344);
            location12.setLongitude(24.9992);
            location12.setAltitude(altitude);
            location12.setTime(time);
            location12.setSpeed(speed);
            location12.setAccuracy(10f);
            locationChanged(location12);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location13 = new Location("gps");
            location13.setLatitude(49.8344);
            location13.setLongitude(25.9992);
            location13.setAltitude(altitude);
            location13.setTime(time);
            location13.setSpeed(speed);
            location13.setAccuracy(10f);
            locationChanged(location13);

            // Fixes 14 to 17 run the cycle again, with speeds 139 to 169.
            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location14 = new Location("gps");
            location14.setLatitude(48.8344);
            location14.setLongitude(23.9992);
            location14.setAltitude(altitude);
            location14.setTime(time);
            location14.setSpeed(speed);
            location14.setAccuracy(10f);
            locationChanged(location14);

            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location15 = new Location("gps");
            location15.setLatitude(47.8344);
            location15.setLongitude(23.9992);
            location15.setAltitude(altitude);
            location15.setTime(time);
            location15.setSpeed(speed);
            location15.setAccuracy(10f);
            locationChanged(location15);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location16 = new Location("gps");
            location16.setLatitude(49.8344);
            location16.setLongitude(24.9992);
            location16.setAltitude(altitude);
            location16.setTime(time);
            location16.setSpeed(speed);
            location16.setAccuracy(10f);
            locationChanged(location16);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location17 = new Location("gps");
            location17.setLatitude(49.8344);
            location17.setLongitude(25.9992);
            location17.setAltitude(altitude);
            location17.setTime(time);
            location17.setSpeed(speed);
            location17.setAccuracy(10f);
            locationChanged(location17);

            // Fixes 18 to 21 finish the fourth repeat of the cycle.
            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location18 = new Location("gps");
            location18.setLatitude(48.8344);
            location18.setLongitude(23.9992);
            location18.setAltitude(altitude);
            location18.setTime(time);
            location18.setSpeed(speed);
            location18.setAccuracy(10f);
            locationChanged(location18);

            time += 10000L;
            speed += 10;
            altitude -= 200;
            Location location19 = new Location("gps");
            location19.setLatitude(47.8344);
            location19.setLongitude(23.9992);
            location19.setAltitude(altitude);
            location19.setTime(time);
            location19.setSpeed(speed);
            location19.setAccuracy(10f);
            locationChanged(location19);

            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location20 = new Location("gps");
            location20.setLatitude(49.8344);
            location20.setLongitude(24.9992);
            location20.setAltitude(altitude);
            location20.setTime(time);
            location20.setSpeed(speed);
            location20.setAccuracy(10f);
            locationChanged(location20);

            // The last fix is 200 s after the first, with speed 209 and altitude back at 1000.
            time += 10000L;
            speed += 10;
            altitude += 200;
            Location location21 = new Location("gps");
            location21.setLatitude(49.8344);
            location21.setLongitude(25.9992);
            location21.setAltitude(altitude);
            location21.setTime(time);
            location21.setSpeed(speed);
            location21.setAccuracy(10f);
            locationChanged(location21);
        }
    }
}
