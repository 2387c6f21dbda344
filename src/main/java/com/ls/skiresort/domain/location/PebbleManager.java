package com.ls.skiresort.domain.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.getpebble.android.kit.Constants;
import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.utils.Units;
import com.ls.speedometer.SpeedometerInfo;

import java.util.UUID;

/**
 * Class provide a strict way for pebble watch configuration and connection
 * 
 */
class PebbleManager {
	/** default application UUID */
	private static final UUID PEBBLE_CUSTOM_APP_UUID = UUID.fromString("28AF3DC7-E40D-490F-BEF2-29548C8B0600");
	
	/** max dimension for a custom icon */
	private static final int PEBBLE_ICON_MAX_DIMENSION = 32;

	private ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();
	/** application context */
	private Context mContext;
	
	/**
	 * constructor
	 * @param context application context
	 */
	public PebbleManager(Context context) {
		// Holds the application context, so no activity is kept alive by this manager.
		this.mContext = context.getApplicationContext();
	}

	/**
	 * method determine if pebble is conected or not
	 * @return boolean value
	 */
	public boolean isConnected() {
		return PebbleKit.isWatchConnected(mContext);
	}

	/**
	 * registering custom pebble listener for detecting that watch is connected
	 * @param broadcastReceiver whener watcher is connected
	 */
	public void registerPebbleConnectedReceiver(BroadcastReceiver broadcastReceiver) {
		PebbleKit.registerPebbleConnectedReceiver(mContext, broadcastReceiver);
	}

	/**
	 * registering custom pebble listener for detecting that watch is disconnected
	 * @param broadcastReceiver whener watcher is disconnected
	 */
	public void registerPebbleDisconnectedReceiver(BroadcastReceiver broadcastReceiver) {
		PebbleKit.registerPebbleDisconnectedReceiver(mContext, broadcastReceiver);
	}

	/**
	 * starting the sport application on the watch and send app name to it
	 */
	public void startSportApp() {
		// Nothing is sent when no watch is connected. Customising comes before the start so the
		// watch shows the custom name and icon.
		if (isConnected()) {
			customizeWatchApp();
			PebbleKit.startAppOnPebble(mContext, PEBBLE_CUSTOM_APP_UUID);

			String appName = mContext.getString(R.string.app_name);
			PebbleDictionary data = new PebbleDictionary();
			data.addString(PebbleConstants.SKI_NAME, appName);

			PebbleKit.sendDataToPebble(mContext, PEBBLE_CUSTOM_APP_UUID, data);
		}
	}

	/**
	 * close the sport application on the watch
	 */
	public void stopSportApp() {
		// Sent whether or not a watch is connected.
		PebbleKit.closeAppOnPebble(mContext, PEBBLE_CUSTOM_APP_UUID);
	}

	/**
	 * customizing the watch application name and icon
	 */
	public void customizeWatchApp() {
		String customAppName = getAppName();

		Bitmap customIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_pebble);
		if (customIcon.getWidth() > PEBBLE_ICON_MAX_DIMENSION || customIcon.getHeight() > PEBBLE_ICON_MAX_DIMENSION) {
			customIcon = Bitmap.createScaledBitmap(customIcon, PEBBLE_ICON_MAX_DIMENSION, PEBBLE_ICON_MAX_DIMENSION, false);
		}

		PebbleKit.customizeWatchApp(mContext, Constants.PebbleAppType.OTHER, customAppName, customIcon);
	}
	
	/**
	 * determine application name
	 * @return string with application name
	 */
	private String getAppName() {
		//PackageManager is class for retrieving various kinds of information related to the application packages
		PackageManager pm = mContext.getPackageManager();
		ApplicationInfo ai = null;
		
		//getting applicationInfo with specific package name
		try {
			ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// NOP
		}
		
		// Returns an empty label when the package lookup fails.
		return (String) (ai != null ? pm.getApplicationLabel(ai) : "");
	}

	/**
	 * sending certain data to the watch sport application
	 * @param speedometerData with speed data
	 */
	public void updateSportApp(SpeedometerInfo speedometerData) {
		
		Profile.UnitsType unitsType = mProfileProxy.getProfile().getUnitsType(); 
		
		// Uses the default locale, so the decimal separator can be a comma. Example: 5.5 is sent
		// as "5.50".
		String speed = String.format("%02.02f", Units.convertSpeedKilometersMilesFromMeters(
				speedometerData.getLastSpeed(),
				unitsType));
		String runs = Integer.toString(speedometerData.getRuns());
		String topSpeed = String.format("%02.02f", Units.convertSpeedKilometersMilesFromMeters(
				speedometerData.getTopSpeed(),
				unitsType));
		String distance = String.format("%02.02f", Units.convertDistanceKilometersMiles(
				speedometerData.getDistance(),
				unitsType));
		String vertical = String.format("%02.02f", Units.convertDistanceMetersFeet(
				speedometerData.getVert(),
				unitsType));

		PebbleDictionary data = new PebbleDictionary();
		data.addString(PebbleConstants.SPEED_KEY, speed);
		data.addString(PebbleConstants.RUNS_KEY, runs);
		data.addString(PebbleConstants.MAX_SPEED_KEY, topSpeed);
		data.addString(PebbleConstants.DISTANCE_KEY, distance);
		data.addString(PebbleConstants.HEIGHT_KEY, vertical);
		// The only value sent as an integer. Everything else is already formatted as text.
		data.addInt32(PebbleConstants.SCALE_SYSTEM_KEY, isImperial(unitsType));

		PebbleKit.sendDataToPebble(mContext, PEBBLE_CUSTOM_APP_UUID, data);
	}
	
	/**
	 * determine type of the measure system we want to send to the watcher
	 * @param unitsType the unit type profile field
	 * @return 1 for metric units, otherwise 0
	 */
	private int isImperial(Profile.UnitsType unitsType) {
		
		int result = 0;
		
		if (unitsType == Profile.UnitsType.METRIC) {
			result = 1;
		} else if (unitsType == Profile.UnitsType.IMPERIAL) {
			result = 0;
		}
		
		return result;
	}
}
