/*
 * Tracks a status for each activity name in one static map shared by every instance, so the app
 * can ask whether any activity is registered or in the foreground. Subclasses forward lifecycle
 * callbacks by name: onCreate registers an activity as in the foreground, onResume and onPause
 * switch it and report the change through onStatusChange, and onDestroy drops it. The static
 * queries read the same map, so an instance must have been constructed first to create it.
 */
package com.ls.skiresort.ui.utils;

import com.ls.logger.L;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class LifecycleManager {

	/**
	 * The methods here store only IN_FOREGROUND and IN_BACKGROUND; a destroyed activity simply has
	 * no entry.
	 */
	public enum Status {
		IN_FOREGROUND, IN_BACKGROUND, OFF
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Fields
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public static Map<String, Status> activitiesStatuses;

	private static boolean debug = false;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Constructors / Initialization
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public LifecycleManager() {
		// Created once and then reused, so every subclass instance reads and writes the same
		// entries.
		if (activitiesStatuses == null) {
			activitiesStatuses = new HashMap<String, Status>() {};
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Forwarding Methods
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public void onCreate(String theActivity) {
		// A repeated onCreate for a registered name keeps its current status instead of resetting
		// it.
		if (!activitiesStatuses.containsKey(theActivity)) {
			activitiesStatuses.put(theActivity, Status.IN_FOREGROUND);
		}
	}

	public void onResume(String theActivity) {
		changeStatus(theActivity, Status.IN_FOREGROUND);
	}

	public void onPause(String theActivity) {
		changeStatus(theActivity, Status.IN_BACKGROUND);
	}

	public void onDestroy(String theActivity) {
		// Removal fires no onStatusChange.
		activitiesStatuses.remove(theActivity);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Private Methods
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	private void changeStatus(String theActivity, Status theStatus) {
		// Names not registered by onCreate are ignored, so onResume or onPause before onCreate, or
		// after onDestroy, changes nothing and fires no onStatusChange.
		Status status = activitiesStatuses.get(theActivity);
		if (status != null) {
			activitiesStatuses.put(theActivity, theStatus);
			onStatusChange(theActivity, theStatus);
			if (debug)
				L.d("App status changed to - [" + theStatus.name() + "]");
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Public Methods
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean isAppInForeground() {
		boolean result = false;

		Set<String> keys = activitiesStatuses.keySet();
		// Stops at the first foreground entry; e.g. A in background and B in foreground gives
		// true, while only background entries give false.
		for (String key : keys) {
			Status status = activitiesStatuses.get(key);
			if (status == Status.IN_FOREGROUND) {
				result = true;
				break;
			}
		}

		if (debug)
			L.d("Is App In Foreground - [" + result + "]");
		return result;
	}

	public static boolean isAppOn() {
		// Counts background activities too, so the app stays on until the last registered activity
		// is destroyed.
		boolean on = (activitiesStatuses.size() != 0);
		if (debug)
			L.d("Is App On - [" + on + "]");
		return on;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Public Abstract Methods
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public abstract void onStatusChange(String theActivity, Status theStatus);

}
