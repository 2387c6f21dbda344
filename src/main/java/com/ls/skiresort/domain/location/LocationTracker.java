/*
 * Turns each incoming location fix into live ski statistics, persistence and user-facing signals
 * for the current tracking session. onLocationChanged first checks whether the fix is near the
 * resort. If it is, the fix is saved and, when moving fast enough, passed to the RunsManager and
 * folded into the SpeedometerInfo that mWriteData points at. Then Pebble and a sticky state
 * broadcast are updated. RunsManager calls back through the BufferObserver methods to send writes
 * to a buffer SpeedometerInfo and to merge or drop it. startSession and stopSession gate all of
 * this on isRecording, and stopSession rolls buffered runs into the day's TrackVO before the trace
 * proxy flushes.
 */
package com.ls.skiresort.domain.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;

import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugOptions;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.location.calorie.CaloriesCalculator;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;
import com.ls.speedometer.TrackActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main tracking class.
 * 
 */
class LocationTracker implements ChallengesProxy.OnCompletedListener, RunsManager.BufferObserver, App.OnLowMemoryListener
{	
	/**
	 * Minimum reported speed for a fix to count as movement. Android reports Location speed in
	 * metres per second, so slower fixes only update position and the stationary check.
	 */
	private static final double MIN_SPEED_TO_TRACK_DATA = 0.2;

	public static final int MINIMUM_TRACING_ACCURACY = 15;
	
	/**
	 * How long a session may go without a moving fix before it auto-stops when the stop-stationary
	 * setting is on. Static, and reset by startSession to one minute or ten minutes, depending on
	 * a debug option.
	 */
	private static int WAIT_TIME = 1000 * 60 * 10; // 10 minutes in milliseconds.

	private SpeedometerProxy mSpeedometerProxy;

	private TrackSettingsProxy mTrackSettingsProxy;
	
	private RunsManager mRunsManager;
	
	/**
	 * The SpeedometerInfo that fixes are written into: normally the proxy's info object, but the
	 * proxy's buffer object while RunsManager is buffering. The observer callbacks and
	 * restoreState switch it between the two.
	 */
	private SpeedometerInfo mWriteData;
	
	private StatsSender mStatsSender;
	
	private boolean isRecording;
	
	private CaloriesCalculator mCaloriesCalculator;
	
	private PebbleManager mPebbleManager;
	
	private boolean isPebbleConnected;
	
	

	public LocationTracker()
	{
		mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
		mTrackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
	
		mStatsSender = new StatsSender();

		App context = App.getContext();
		context.registerLowMemoryListener(this);

		// Read before initPebble, so a service rebuilt mid-session reopens the watch app straight
		// away.
		isRecording = mSpeedometerProxy.isRecording();
		initPebble(context);

		mRunsManager = mSpeedometerProxy.getRunManagerInfo();
		// Registers this tracker for buffer callbacks. Every place that replaces mRunsManager
		// repeats this, or buffer switches would no longer reach mWriteData.
		mRunsManager.setBufferObserver(this);
		
		mWriteData = mSpeedometerProxy.getSpeedometerInfo();
		
		// Runs after mWriteData is assigned, so the stats sender starts from the live info object.
		mStatsSender.initStatsSender(mWriteData);

		mCaloriesCalculator = new CaloriesCalculator();
	}

	/**
	 * prepare all necessary stuff to work with Pebble
	 */
	private void initPebble(App context) {
		mPebbleManager = new PebbleManager(context);
		mPebbleManager.registerPebbleConnectedReceiver(mPebbleConnectReceiver);
		mPebbleManager.registerPebbleDisconnectedReceiver(mPebbleDisconnectReceiver);
		isPebbleConnected = mPebbleManager.isConnected();
		if (isRecording)
		{
			mPebbleManager.startSportApp();
		}
	}
	
	@Override
	public void onChallengeCompleted(String title, String descr) {
		sendChallengeNotification(title, descr);
	}

	@Override
	public void onCreateBuffer()
	{
		// start writing into the buffer, seeded with the current data
		SpeedometerInfo speedometerBuffer = mSpeedometerProxy.getSpeedometerBuffer(); 
		// Seeds the buffer with a copy of the current totals so values keep going up from where
		// they were rather than restarting at zero.
		speedometerBuffer.copy(mWriteData);
		mWriteData = speedometerBuffer;
	}

	// This is the place we handle copying the data from the buffer to info
	// storage
	@Override
	public SpeedometerInfo onSwapWithBuffer()
	{
		SpeedometerInfo speedometerInfo = mSpeedometerProxy.getSpeedometerInfo();
		SpeedometerInfo speedometerBuffer = mSpeedometerProxy.getSpeedometerBuffer();
		// Folds the buffered values back into the main info with copyWithOutVertical, then points
		// writes at the info object again.
		speedometerInfo.copyWithOutVertical(speedometerBuffer);
		mWriteData = speedometerInfo;
		
		// clean up for another run
		mSpeedometerProxy.refreshSpeedometerBuffer();
		
		return mWriteData;
	}
	
	@Override
	public SpeedometerInfo onResetBuffer()
	{
		 //all buffered data have to be deleted, all data from info are saved.
		SpeedometerInfo speedometerInfo = mSpeedometerProxy.getSpeedometerInfo();
		// Buffered readings are discarded: writes return to the info object, which never received
		// them.
		mWriteData = speedometerInfo;
		mSpeedometerProxy.refreshSpeedometerBuffer();
		return mWriteData;
	}

	/**
	 * Saving all stats if there is a pending stats on low memory
	 */
	@Override
	public void OnLowMemory()
	{
		if (mStatsSender != null)
		{
			mStatsSender.savePendingData();
		}
	}

	public void onLocationChanged(Location location) {
		long curTime = CentralTimer.currentTimeMillis();
		App context = App.getContext();

		// The outside-resort branch runs only when both the user is away from the resort and the
		// stop-outside setting is on. Otherwise the fix is tracked as normal.
		if (!CheckInFacade.INSTANCE.isUserNearOrAtResort(location) && mTrackSettingsProxy.getSettings().isStopOutsideResort()) {
			// Only the first fix of an outside streak is stored, because the counter is zero only
			// then.
			if( trackingTresholdCounter == 0 )
				storeOutsideLocation(location);
			
			// The counter climbs by one per outside fix, so the stop broadcast goes out on the
			// 101st consecutive outside fix. It stays at 100, so later outside fixes broadcast
			// again until an inside fix or stopSession resets it.
			if( trackingTresholdCounter == 100 ) {
				Intent stopIntent = new Intent(Extras.ACTION_STOP_TRACKER.value());
				stopIntent.putExtra(Extras.STOP_MESSAGE.value(), context.getString(R.string.tracking_stopped_has_stopped_because_you_have_left_the_resort));
				context.sendBroadcast(stopIntent);				
			}
			else
				trackingTresholdCounter++;
		} 
		else {
			// Any fix near the resort breaks the outside streak.
			trackingTresholdCounter = 0;
			
			mWriteData.setLat(location.getLatitude());
			mWriteData.setLon(location.getLongitude());
			mWriteData.setAlt(location.getAltitude());

			// Every inside fix is persisted, whatever its speed.
			saveLocationToDatabase(location);

			// only moving locations update the run and write data
			if (location.getSpeed() >= MIN_SPEED_TO_TRACK_DATA)
			{
				// Marks the time of the last moving fix, which the stationary check below measures
				// against.
				mWriteData.setLastLocationUpdateTime(curTime);

				double runTracking = mTrackSettingsProxy.getSettings().getRunThreshold();
				
				// The run threshold setting is rounded to the nearest int, e.g. 12.5 becomes 13.
				mWriteData.setRunTrackingThreshold((int)Math.round(runTracking));

				mRunsManager.analiseLocation(location, mWriteData);

				// Totals grow only once a previous fix exists, so the first moving fix of a
				// session only sets prevLocation. They also need uphill tracking, a downhill state
				// or an active buffer.
				if (mWriteData.getPrevLocation() != null
						&& (mRunsManager.isTrackUphillState()
								|| mRunsManager.getCurrentRunState() instanceof DownhillState || mRunsManager.isBuffering()))
				{
					// add new vertical descent to active run
					float verticalDescent = mRunsManager.getDescentVertical();

					double maximumAltitude = mRunsManager.getMaximumAltitude();
					double minimumAltitude = mRunsManager.getMinimumAltitude();
					
					// Session vertical is the accumulated descent plus the current max-min
					// altitude span. For example, 300 descent plus a span of 1850-1800 gives 350.
					mWriteData.setVert((float)(verticalDescent + maximumAltitude - minimumAltitude));

					// low pass filter on speed and speed measures
					float prevSpeed = 0.0f;
					// A zero last speed means nothing has been smoothed yet, so the previous fix's
					// raw speed seeds the filter.
					if (mWriteData.getLastSpeed() == 0.0f)
					{
						prevSpeed = mWriteData.getPrevLocation().getSpeed();
					}
					else
					{
						prevSpeed = mWriteData.getLastSpeed();
					}
					
					float newSpeed = location.getSpeed();
					
					// Low-pass filter that keeps 75% of the old value. For example, a previous 8
					// m/s and a new 12 m/s give 8*0.75+12*0.25 = 9 m/s, so a single speed spike is
					// damped.
					mWriteData.setLastSpeed(prevSpeed * ALPHA + (1 - ALPHA) * newSpeed);

					// Check for new max speed
					if (mWriteData.getLastSpeed() > mWriteData.getTopSpeed())
					{
						mWriteData.setTopSpeed(mWriteData.getLastSpeed());
					}

					// Add up distance for this reading
					mWriteData.setDistance(mWriteData.getDistance() + mWriteData.getPrevLocation().distanceTo(location));
					// calculateCalories reads mWriteData's prevLocation, so it must run before
					// setPrevLocation below.
					mWriteData.setCalories(mWriteData.getCalories() + calculateCalories(location));
					
					// set up distance in runInfo too
					RunInfo mRunInfo = mRunsManager.getRunInfo();
					// The same step distance and calories are added to the current run's RunInfo,
					// which keeps its own totals apart from the session totals.
					mRunInfo.setDistance(mRunInfo.getDistance() + mWriteData.getPrevLocation().distanceTo(location));
					mRunInfo.setCalories(mRunInfo.getCalories() + calculateCalories(location));
					
					// make sure to update the last speed of the run
					float prevRunSpeed = 0.0f;
					// The run's speed is filtered separately from the session speed, seeded the
					// same way when the run has no smoothed speed yet.
					if (mRunInfo.getLastSpeed() == 0.0f)
					{
						prevRunSpeed = mWriteData.getPrevLocation().getSpeed();
					}
					else
					{
						prevRunSpeed = mRunInfo.getLastSpeed();
					}
					
					mRunInfo.setLastSpeed(prevRunSpeed * ALPHA + (1 - ALPHA) * newSpeed);
					
					// check for max speed in this run.
					if (mRunInfo.getLastSpeed() > mRunInfo.getMaxSpeed())
					{
						mRunInfo.setMaxSpeed(mRunInfo.getLastSpeed());
					}
					
					// Last, get the vertical distance of the run
					maximumAltitude = mRunInfo.getMaximumAltitude();
					minimumAltitude = mRunInfo.getMinimumAltitude();
					// Unlike the session vertical, the run's vertical is only its own altitude
					// span.
					mRunInfo.setVerticalDistance((float)(maximumAltitude - minimumAltitude));
				}
				
				// Updated only for moving fixes, so the next step distance is measured from the
				// last moving fix.
				mWriteData.setPrevLocation(location);
				
				//Write Data out.
				mSpeedometerProxy.setSpeedometerInfo(mWriteData);
				
				//send the stats
				mStatsSender.updateSpeedometerInfo(mWriteData);
				mStatsSender.sendStatsIfCompleted(false);
			}
			else if (mTrackSettingsProxy.getSettings().isStopStationary() && (curTime - mWriteData.getLastLocationUpdateTime() > WAIT_TIME))
			{
				createTrackStopNotification(context.getString(R.string.tracking_stopped_has_stopped_because_you_have_been_stationary_too_long));
				
				//always stop sessions when stationary.
				stopSession();
			}
			
			if (isPebbleConnected) 
			{
				mPebbleManager.updateSportApp(mWriteData);
			}
			
			// Broadcast after every inside fix. updateState itself does nothing when not
			// recording.
			updateState();
		}
	}
	
	public void createTrackStopNotification(String message) {
		App context = App.getContext();
		// Builds an auto-cancelling notification that opens TrackActivity. It is posted with the
		// fixed id 0, so a newer stop message replaces an older one.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(context.getString(R.string.tracking_stopped));
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentText(message);

		Intent resultIntent = new Intent(context, TrackActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, mBuilder.build());
	}
	
	/**
	 * Weight of the previous value in the speed filters; the new reading gets 1 - ALPHA.
	 */
	private static final float ALPHA = 0.75f;
	
	/**
	 * Number of consecutive outside-resort fixes, capped at 100 by onLocationChanged.
	 */
	private int trackingTresholdCounter = 0;

	
	/**
	 * calculate calories for the new location
	 * 
	 * @param location the new location
	 * @return double calories value
	 */
	public double calculateCalories(Location location)
	{
		// Backcountry uphill tracking splits into uphill and downhill calorie states by the
		// current run state. Otherwise every moving fix counts as skiing.
		CaloriesCalculator.State state;

		if (mRunsManager.isTrackUphillState())
		{
			RunState runState = mRunsManager.getCurrentRunState();
			if (runState instanceof UphillState)
			{
				state = CaloriesCalculator.State.BC_UPHILL;
			}
			else
			{
				state = CaloriesCalculator.State.BC_DOWNHILL;
			}
		}
		else
		{
			state = CaloriesCalculator.State.SKIING;
		}

		// Uses the previous write-data fix as the segment start. Callers must make sure it is
		// non-null, as onLocationChanged does.
		return mCaloriesCalculator.calculate(state, mWriteData.getPrevLocation(), location);
	}

	/**
	 * save location to database
	 * 
	 * @param theLocation a Location object to save.
	 */
	private void saveLocationToDatabase(Location theLocation)
	{
		// Copies the Location fields into a value object for the trace proxy.
		ExtendedLocationVO location = new ExtendedLocationVO();
		location.setAccuracy(theLocation.getAccuracy());
		location.setAltitude(theLocation.getAltitude());
		location.setBearing(theLocation.getBearing());
		location.setLatitude(theLocation.getLatitude());
		location.setLongitude(theLocation.getLongitude());
		location.setProvider(theLocation.getProvider());
		location.setSpeed(theLocation.getSpeed());
		location.setTime(theLocation.getTime());

		TraceProxy proxy = Model.INSTANCE.getTraceProxy();
		proxy.saveExtendedLocation(location);
	}

	private void storeOutsideLocation(Location theLocation) {
		// ISO-8601 style time with a numeric zone offset, fixed to the US locale so digits do not
		// vary with the device language.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
		App context = App.getContext();

		try
		{
			JSONObject locationObj = new JSONObject();
			locationObj.put("latitude", JSONObject.numberToString( theLocation.getLatitude() ) );
			locationObj.put("longitude", JSONObject.numberToString( theLocation.getLongitude() ) );

			String time = formatter.format(theLocation.getTime());
			locationObj.put("occured_at", time);
			
			// Appends to the array already stored in StatsPref and writes the whole array back, so
			// outside locations add up across calls.
			JSONArray locationsJA = new JSONArray(StatsPref.getOutsideLocations());
			locationsJA.put( locationObj );
			
			StatsPref.storeOutsideLocations(context, locationsJA.toString());
		}
		catch (JSONException jse)
		{
			// On a JSON failure the location is only logged, and the stored array is left
			// unchanged.
			jse.printStackTrace();
		}
	}
	
	/**
	 * send notification means that challenge is completed
	 * 
	 * @param title notification title
	 * @param descr text for notification
	 */
	private void sendChallengeNotification(String title, String descr)
	{
		long when = CentralTimer.currentTimeMillis();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getContext());
		
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(descr);
		mBuilder.setTicker("Challenge completed!");
		mBuilder.setWhen(when);

		Intent notificationIntent = Launcher.getProfileLaunchIntent(App.getContext());
		PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), 0, notificationIntent, 0);
		mBuilder.setContentIntent(contentIntent);

		NotificationManager nm = (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The title's hash is the notification id, so a repeat of the same challenge title
		// replaces its earlier notification instead of adding another.
		nm.notify(title.hashCode(), mBuilder.build());
	}
	
	/**
	 * start a tracking session
	 */
	public void startSession()
	{
		if (!isRecording)
		{
			DebugProxy debugProxy = Model.INSTANCE.getDebugProxy();
			DebugOptions debugOptions = debugProxy.getDebugOptions();
			
			long curTime = CentralTimer.currentTimeMillis();
			
			 //if the debug option is choosed, decrease tracking wait time!
			WAIT_TIME = (debugOptions.isDecreaseWaitTime()) ? 60 * 1000 : 1000 * 60 * 10;
			
			isRecording = true;
			mSpeedometerProxy.setRecording(true);
			
			//init last and start time with a current time
			mWriteData.setSessionStartTime(curTime);
 			// Seeding the last update time with the start time makes the stationary timer count
 			// from session start until the first moving fix.
 			mWriteData.setLastLocationUpdateTime(curTime); 
			mStatsSender.startStatsSender();
			mPebbleManager.startSportApp();
		}
	}

	/**
	 * calling when we stop session. Create new RunsManager and save new Write data object
	 */
	public void stopSession(){
		
		if (isRecording)
		{
			isRecording = false;
			
			trackingTresholdCounter = 0;
			
			//saving current session
			mSpeedometerProxy.setRecording(false);
			// A fresh RunsManager replaces the old one, and this tracker is registered on it again
			// for buffer callbacks.
			mRunsManager = mSpeedometerProxy.refreshRunManager();
			mRunsManager.setBufferObserver(this);
			// Runs before the flush calls below, so fillTrack reads the buffered runs before the
			// trace proxy flushes.
			saveTrackSession();
			
			mSpeedometerProxy.refreshSpeedometerInfo();
			mSpeedometerProxy.refreshSpeedometerBuffer();
			// After the refresh, writes point at the new info object, not at a stale buffer.
			mWriteData = mSpeedometerProxy.getSpeedometerInfo();
			
			//flush cached locations and invalid runs
			TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
			traceProxy.flushCachedLocations();
			traceProxy.flushInvalidRuns();
			
			//upload stats to the server
			mStatsSender.uploadUserStats();
			
			mPebbleManager.stopSportApp();
		}
	}
	
	/**
	 * Save a track session
	 */
	public void saveTrackSession()
	{
		FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
		TrackProxy proxy = Model.INSTANCE.getTrackProxy();
		TrackVO track = proxy.getCurrentDayTrack();
		
		this.fillTrack(track);
		
		// A zero total session time, e.g. no buffered runs, leaves the day track unsaved.
		if (track.getSessionTime() != 0)
		{
			if (!facebookProxy.isUserEmpty())
			{
				track.setFacebookId(facebookProxy.getFacebookUser().getId());
			}
			
			proxy.saveOrUpdate(track);
		}
	}
	
	/**
	 * fill current track with data
	 * 
	 * @param track TrackVO to fill
	 */
	private void fillTrack(TrackVO track)
	{
		List<RunVO> runs = Model.INSTANCE.getTraceProxy().getBufferedRuns();
		
		for (RunVO run : runs)
		{
			// Keeps the highest run max speed and adds each run's distance, vertical, duration and
			// calories to the day track's existing values.
			track.setSpeed(run.getMaxSpeed() > track.getSpeed() ? run.getMaxSpeed() : track.getSpeed());
			
			track.setDistance(run.getDistance() + track.getDistance());
			track.setVertical(run.getVerticalDistance() + track.getVertical());
			track.setSessionTime(track.getSessionTime() + run.getDuration());
			track.setCalories(track.getCalories() + run.getCalories());
		}
	}
	
	public SpeedometerInfo getSpeedometerInfo()
	{
		// Always returns the proxy's info object, even while writes are going to the buffer.
		return mSpeedometerProxy.getSpeedometerInfo();
	}
	
	/**
	 * restoring last data and using it for making a restored information
	 */
	public void restoreState(Intent intent) {
		if (isRecording) {
			// Reads the same extras that updateState puts in its sticky broadcast, and does so
			// only when a session is recording.
			String runsManagerJson = intent.getStringExtra(Extras.RUNS_MANAGER.value());
			mRunsManager = RunsManager.fromJson(runsManagerJson);
			mRunsManager.setBufferObserver(this);

			String speedometerInfoJson = intent.getStringExtra(Extras.SPEEDOMETER_INFO.value());
			SpeedometerInfo speedometerInfo = SpeedometerInfo.fromJson(speedometerInfoJson);
			mSpeedometerProxy.setSpeedometerInfo(speedometerInfo);

			String speedometerBufferJson = intent.getStringExtra(Extras.SPEEDOMETER_BUFFER.value());
			SpeedometerInfo speedometerBuffer = SpeedometerInfo.fromJson(speedometerBufferJson);
			mSpeedometerProxy.setSpeedometerBuffer(speedometerBuffer);

			mSpeedometerProxy.setRunManagerInfo(mRunsManager);

			// Writes resume on the buffer if the restored manager was buffering, matching where
			// onCreateBuffer left them.
			if (mRunsManager.isBuffering()) {
				mWriteData = speedometerBuffer;
			} else {
				mWriteData = speedometerInfo;
			}
		}
	}
	
	/**
	 * sending current tracker state using broadcast
	 */
	public void updateState() {
		if (isRecording) {
			Intent intent = new Intent(Extras.ACTION_UPDATE_SPEEDOMETER_STATE.value());       
			SpeedometerInfo speedometerInfo = mSpeedometerProxy.getSpeedometerInfo();
			SpeedometerInfo speedometerBuffer = mSpeedometerProxy.getSpeedometerBuffer();
			// Sends the runs manager, info and buffer as JSON strings so restoreState can rebuild
			// all three. The sticky broadcast keeps the latest copy available to later receivers.
			intent.putExtra(Extras.RUNS_MANAGER.value(), mRunsManager.toJson().toString());
			intent.putExtra(Extras.SPEEDOMETER_INFO.value(), speedometerInfo.toJson().toString());
			intent.putExtra(Extras.SPEEDOMETER_BUFFER.value(), speedometerBuffer.toJson().toString());
			App.getContext().sendStickyBroadcast(intent);
		}
	}
	
	public boolean isRecording()
	{
		return isRecording;
	}
	
	//inner pebble watch receiver, detemine if watch is connected to phone or not
	private BroadcastReceiver mPebbleConnectReceiver = new BroadcastReceiver() {
		// The field is initialised before the constructor body runs, so initPebble registers a
		// non-null receiver. A watch that connects mid-session gets the sport app reopened.
		@Override
		public void onReceive(Context context, Intent intent) {
			isPebbleConnected = true;
			if (isRecording) 
			{
				//opening pebble app
				mPebbleManager.startSportApp();
			}
		}
	};
	
	//inner pebble watch receiver, detemine if watch is disconnected to phone or not
	private BroadcastReceiver mPebbleDisconnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops updateSportApp calls from onLocationChanged until the watch connects again.
			isPebbleConnected = false;
		}
	};
}
