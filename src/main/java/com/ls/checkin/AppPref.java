/*
 * Keeps the app's small persistent flags and values in several named SharedPreferences files, plus
 * two in-memory static flags that last only as long as the process. Check-in state is saved as a
 * full timestamp from CentralTimer and read back by comparing calendar days only, so a check-in
 * made at any time today still counts as today. Each group of values has its own preference file,
 * so each clear method wipes only its own group. The main PREF_NAME file is the exception: it
 * holds the check-in dates and the loading flags together, and clearCheckIn empties all of them.
 * Some writers use commit, which blocks until the data is written, and others use apply, which
 * writes in the background.
 */
package com.ls.checkin;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AppPref {
	/**
	 * Name of the main preference file that holds the three date keys and the registered, plist
	 * and initial-loading flags; clearCheckIn empties all of it.
	 */
	public static final String PREF_NAME = "preferences.skiresort";
	private static final String PREF_CHECKED_IN_TODAY_DATE = "checkedInTodayDate";
	private static final String PREF_CHECK_IN_DIALOD_SHOWED_TODAY_DATE = "checkedInDialogShowedTodayDate";
	private static final String PREF_FAKE_CHECKED_IN_TODAY_DATE = "fakeCheckedInTodayDate";
	private static final String PREF_USER_REGISTERED = "userRegistered";
	private static final String PREF_PLIST_LAODED = "plistLoaded";
	private static final String PREF_INITIAL_LOADING = "PREF_INITIAL_LOADING";
	private static final String VERSION_CODE = "VERSION_CODE";
	private static final String VERSION_CODE_PREF = "VERSION_CODE_PREF";

	private static boolean wasCheckinDialogShowed = false;
	/**
	 * Held only in memory: both flags start false each time the process starts and are never saved
	 * to preferences.
	 */
	private static boolean wasCheckinClicked = false;
	private static boolean wasLocationClicked = false;

	/**
	 * Stored in the file named by PREF_SPORT_TYPE together with NOT_AUTHORIZED_USER_SUBMIT, so
	 * clerType removes both.
	 */
	private static final String GCM_REGISTRATION_ID = "GCM_REGISTRATION_ID";
	private static final String NOT_AUTHORIZED_USER_SUBMIT = "NOT_AUTHORIZED_USER_SUBMIT";
	private static final String PREF_SPORT_TYPE = "SPORT_TYPE_PREF";
	private static final String PREF_ZOOM_LEVEL = "ZOOM_LEVEL_PREF";
	private static final String ZOOM_LEVEL = "ZOOM_LEVEL";
	private static final String PENDING_USER = "PENDING_USER";
	private static final String PENDING_POWDER = "PENDING_POWDER";
	private static final String PENDING_TRACK_SETTINGS = "PENDING_TRACK_SETTINGS";

	/**
	 * Each pending item has its own preference file, so clearing one pending item leaves the
	 * others in place.
	 */
	private static final String PENDING_USER_PREF = "PENDING_USER_PREF";
	private static final String PENDING_POWDER_PREF = "PENDING_POWDER_PREF";
	private static final String PENDING_TRACK_SETTINGS_PREF = "PENDING_TRACK_SETTINGS_PREF";

	private static final String RUN_IDS_DELETE = "RUN_IDS_DELETE";
	private static final String RUN_IDS_DELETE_PREF = "RUN_IDS_DELETE_PREF";

	private static final String FRIENDS_LOCATION_CLICKED = "FRIENDS_LOCATION_CLICKED";
	private static final String FRIENDS_LOCATION_CLICKED_PREF = "FRIENDS_LOCATION_CLICKED_PREF";
	
	private static final String PENDING_UNSUBSCRIBE = "PENDING_UNSUBSCRIBE";
	private static final String PENDING_UNSUBSCRIBE_PREF = "PENDING_UNSUBSCRIBE_PREF";
	private static final String PENDING_UNSUBSCRIBE_USER_ID = "PENDING_UNSUBSCRIBE_USER_ID";

	/**
	 * True when the saved timestamp falls on today's date or later; if the key was never written
	 * it reads as 0, which gives a 1970 date, so the result is false.
	 */
	public static boolean wasCheckinDialogShowed(Context theContext) {
		return isFitsToday(theContext, PREF_CHECK_IN_DIALOD_SHOWED_TODAY_DATE);
	}

	@SuppressWarnings("deprecation")
	public static void setCheckinDialogShowed(Context theContext) {
		// The full millisecond time is stored here; isFitsToday cuts it down to a calendar day
		// when it reads it back.
		Date currDate = new Date(CentralTimer.currentTimeMillis());
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.putLong(PREF_CHECK_IN_DIALOD_SHOWED_TODAY_DATE, currDate.getTime());
		// commit blocks until the value is written and returns a success boolean, which is ignored
		// here.
		mEditor.commit();
	}

	public static boolean wasCheckinClicked() {
		return wasCheckinClicked;
	}

	/**
	 * Nothing in this class resets the flag, so once set it stays true until the process ends.
	 */
	public static void setCheckinClicked() {
		wasCheckinClicked = true;
	}

	public static void setWasLocationClicked(boolean wasLocationClicked) {
		AppPref.wasLocationClicked = wasLocationClicked;
	}

	public static boolean wasLocationClicked() {
		return wasLocationClicked;
	}

	public static boolean isCheckedInToday(Context theContext) {
		return isFitsToday(theContext, PREF_CHECKED_IN_TODAY_DATE);
	}

	public static boolean isFakeCheckedInToday(Context theContext) {
		return isFitsToday(theContext, PREF_FAKE_CHECKED_IN_TODAY_DATE);
	}

	@SuppressWarnings("deprecation")
	private static boolean isFitsToday(Context theContext, String prefs) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		long checkInDateValue = setPreferences.getLong(prefs, 0);

		Date tmp = new Date(CentralTimer.currentTimeMillis());
		// The deprecated year/month/day constructor works in the default time zone and drops the
		// time of day, so "today" follows the device's local calendar.
		Date currDate = new Date(tmp.getYear(), tmp.getMonth(), tmp.getDate());

		tmp = new Date(checkInDateValue);
		Date checkInDate = new Date(tmp.getYear(), tmp.getMonth(), tmp.getDate());

		// Not after means the same day or earlier, so a stored date in the future, for example
		// after CentralTimer moves backwards, also counts as today.
		return !currDate.after(checkInDate);
	}

	@SuppressWarnings("deprecation")
	public static void setCheckedInToday(Context theContext) {
		Date currDate = new Date(CentralTimer.currentTimeMillis());

		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.putLong(PREF_CHECKED_IN_TODAY_DATE, currDate.getTime());
		mEditor.commit();
	}

	@SuppressWarnings("deprecation")
	public static void setFakeCheckedInToday(Context theContext) {
		Date currDate = new Date(CentralTimer.currentTimeMillis());

		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.putLong(PREF_FAKE_CHECKED_IN_TODAY_DATE, currDate.getTime());
		mEditor.commit();
	}

	/**
	 * Clears the whole main file, not only the check-in keys: the registered and plist flags go
	 * back to false, and initial loading goes back to its default of true.
	 */
	public static void clearCheckIn(Context theContext) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.clear();
		mEditor.commit();
	}

	public static void setUserRegistered(Context theContext, boolean isRegistered) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.putBoolean(PREF_USER_REGISTERED, isRegistered);
		// apply writes in the background, so an isUserRegistered call made straight after still
		// sees the new value from the in-memory copy.
		mEditor.apply();
	}

	public static boolean isUserRegistered(Context theContext) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return setPreferences.getBoolean(PREF_USER_REGISTERED, false);
	}

	public static boolean isPlistLoaded(Context theContext) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return setPreferences.getBoolean(PREF_PLIST_LAODED, false);
	}

	public static void setPlistLoaded(Context theContext, boolean isPlistLoaded) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.putBoolean(PREF_PLIST_LAODED, isPlistLoaded);
		mEditor.commit();
	}

	public static boolean isInitialLoading(Context theContext) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The default is true, so a fresh install counts as initial loading until
		// setInitialLoading(false) is saved.
		return setPreferences.getBoolean(PREF_INITIAL_LOADING, true);
	}

	public static void setInitialLoading(Context theContext, boolean isInitialLoading) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.putBoolean(PREF_INITIAL_LOADING, isInitialLoading);
		mEditor.commit();
	}

	public static int getVersionCode(Context theContext) {
		// Kept in its own file, so clearCheckIn does not reset it; it returns 0 when no version
		// code has been stored.
		SharedPreferences setPreferences = theContext.getSharedPreferences(VERSION_CODE_PREF, Context.MODE_PRIVATE);
		return setPreferences.getInt(VERSION_CODE, 0);
	}

	public static void setVersionCode(Context theContext, int versionCode) {
		SharedPreferences setPreferences = theContext.getSharedPreferences(VERSION_CODE_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = setPreferences.edit();
		mEditor.putInt(VERSION_CODE, versionCode);
		mEditor.commit();
	}

	public static void setGcmRegistrationId(Context context, String id) {
		// Mode 0 is the same value as Context.MODE_PRIVATE, used by the methods above.
		final SharedPreferences prefs = context.getSharedPreferences(PREF_SPORT_TYPE, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(AppPref.GCM_REGISTRATION_ID, id);
		edit.commit();
	}

	public static String getGcmRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_SPORT_TYPE, 0);
		// Returns an empty string, not null, when no id has been stored.
		return prefs.getString(AppPref.GCM_REGISTRATION_ID, "");
	}

	public static void setNotAuthorizedUserSubmited(Context context, boolean isSubmited) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_SPORT_TYPE, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(NOT_AUTHORIZED_USER_SUBMIT, isSubmited);
		edit.commit();
	}

	public static boolean wasNotAuthorizedUserSubmited(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_SPORT_TYPE, 0);
		return prefs.getBoolean(AppPref.NOT_AUTHORIZED_USER_SUBMIT, false);
	}

	/**
	 * Empties the whole PREF_SPORT_TYPE file, which removes both the GCM registration id and the
	 * not-authorized-submit flag.
	 */
	public static void clerType(Context theContext) {
		final SharedPreferences prefs = theContext.getSharedPreferences(PREF_SPORT_TYPE, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}

	public static void setMapZoomLevel(Context context, int level) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_ZOOM_LEVEL, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(AppPref.ZOOM_LEVEL, level);
		edit.apply();
	}

	public static int getMapZoomLevel(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_ZOOM_LEVEL, 0);
		// The default is the profile's minimum map zoom plus one; for example, a minimum of 10
		// gives 11. Java evaluates this argument on every call, so the Model profile must be
		// reachable even when a zoom level is already stored.
		return prefs.getInt(AppPref.ZOOM_LEVEL, Model.INSTANCE.getProfileProxy().getProfile().getMapMinZoomLevel() + 1);
	}

	public static void clearMapZoomLevel(Context theContext) {
		final SharedPreferences prefs = theContext.getSharedPreferences(PREF_ZOOM_LEVEL, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.apply();
	}

	public static String getPendingUser(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_USER_PREF, 0);
		// Returns an empty string when no pending user has been saved.
		return prefs.getString(AppPref.PENDING_USER, "");
	}

	public static void setPendingUser(Context context, String user) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_USER_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(PENDING_USER, user);
		edit.commit();
	}

	public static boolean getPendingPowder(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_POWDER_PREF, 0);
		return prefs.getBoolean(AppPref.PENDING_POWDER, false);
	}

	public static void setPendingPowder(Context context, boolean isPending) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_POWDER_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(AppPref.PENDING_POWDER, isPending);
		edit.commit();
	}

	public static boolean getPendingTrackSettings(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_TRACK_SETTINGS_PREF, 0);
		return prefs.getBoolean(AppPref.PENDING_TRACK_SETTINGS, false);
	}

	public static void setPendingTrackSettings(Context context, boolean isPending) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_TRACK_SETTINGS_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(AppPref.PENDING_TRACK_SETTINGS, isPending);
		edit.commit();
	}

	/**
	 * Only the pending-user file is cleared; the powder and track-settings flags stay, because
	 * they live in separate files.
	 */
	public static void clearPendingUser(Context theContext) {
		final SharedPreferences prefs = theContext.getSharedPreferences(PENDING_USER_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.apply();
	}
	
	public static Set<String> getPendingRunIdsToRemove(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(RUN_IDS_DELETE_PREF, 0);
		// Returns a new empty set when nothing is stored; otherwise it returns the instance from
		// getStringSet, which has the same no-modify rule noted in setPendingRunIdToRemove.
		return prefs.getStringSet(AppPref.RUN_IDS_DELETE, new HashSet<String>());
	}

	public static void setPendingRunIdToRemove(Context context, String runId) {
		final SharedPreferences prefs = context.getSharedPreferences(RUN_IDS_DELETE_PREF, 0);
		// Copy the stored set: the instance returned by getStringSet must not be modified
		Set<String> ids = new HashSet<String>(prefs.getStringSet(AppPref.RUN_IDS_DELETE, new HashSet<String>()));
		// Because this is a set, adding an id that is already queued leaves the stored set
		// unchanged.
		ids.add(runId);
		SharedPreferences.Editor edit = prefs.edit();
		// The copy is a new object that holds the added id, and this new set is what the editor
		// saves.
		edit.putStringSet(RUN_IDS_DELETE, ids);
		edit.apply();
	}

	/**
	 * Removes every queued run id in one step, since the set is the only entry in this file.
	 */
	public static void clearPendingRunId(Context theContext) {
		final SharedPreferences prefs = theContext.getSharedPreferences(RUN_IDS_DELETE_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.apply();
	}
	
	public static boolean getFriendsLocationClicked(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(FRIENDS_LOCATION_CLICKED_PREF, 0);
		return prefs.getBoolean(FRIENDS_LOCATION_CLICKED, false);
	}
	
	public static void setFriendsLocationClicked(Context context, boolean isCLicked) {
		final SharedPreferences prefs = context.getSharedPreferences(FRIENDS_LOCATION_CLICKED_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(FRIENDS_LOCATION_CLICKED, isCLicked);
		edit.apply();
	}
	
	public static boolean getPendingUnsubscribe(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, 0);
		return prefs.getBoolean(PENDING_UNSUBSCRIBE, false);
	}
	
	public static long getPendingUnsubscribeUser(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, 0);
		// Returns 0 when no pending unsubscribe user has been stored.
		return prefs.getLong(PENDING_UNSUBSCRIBE_USER_ID, 0);
	}
	
	/**
	 * The id and the flag go through one editor, so apply writes them together.
	 */
	public static void setPendingUnsubscribe(Context context, long facebookId, boolean isPending) {
		final SharedPreferences prefs = context.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();		
		edit.putLong(PENDING_UNSUBSCRIBE_USER_ID, facebookId);
		edit.putBoolean(PENDING_UNSUBSCRIBE, isPending);
		edit.apply();
	}
	
	/**
	 * Clears the user id and the pending flag together, because both live only in this file.
	 */
	public static void clearPendingUnsubscribe(Context theContext) {
		final SharedPreferences prefs = theContext.getSharedPreferences(PENDING_UNSUBSCRIBE_PREF, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.apply();
	}
}
