/*
 * Keeps one persistent boolean flag per app screen in a single SharedPreferences file, telling
 * that screen whether it should reload its data. Each screen has a setter that writes and commits
 * its flag, and a needRefresh reader that returns true when the flag was never written, so every
 * screen starts out needing a refresh. All methods are static and share one preferences handle
 * that is created when the class is first loaded, so there is no setup call to make before using
 * them.
 */
package com.ls.skiresort.config;

import android.content.SharedPreferences;

import com.ls.skiresort.App;

public class PullSettings {

	/**
	 * Name of the preferences file; changing it leaves flags stored under the old name unread, so
	 * every reader falls back to its default of true.
	 */
	private static final String PREFS_NAME = "com.treeline.trailtap.Settings";
	
	/**
	 * Keys under which each screen's flag is stored as a boolean; renaming a key makes its reader
	 * ignore the old stored value and return true again.
	 */
	private static final String REPORT_SCREEN = "Settings.report.screen";
	private static final String WHOS_HERE_SCREEN = "Settings.whos.here.screen";
	private static final String PROFILE_SCREEN = "Settings.profile.screen";
	private static final String CHALLENGES_SCREEN = "Settings.challenges.screen";
	private static final String EVENTS_SCREEN = "Settings.events.screen";
	private static final String NOTIFICATION_SCREEN = "Settings.notification.screen";
	
	/**
	 * Second group of screen keys, stored and read the same way as the group above.
	 */
	private static final String WALL_SCREEN = "Settings.wall.screen";
	private static final String DEALS_SCREEN = "Settings.deals.screen";
	private static final String CAMS_SCREEN = "Settings.cams.screen";
	private static final String PHOTOS_SCREEN = "Settings.photos.screen";
	private static final String VIDEOS_SCREEN = "Settings.videos.screen";
	private static final String INSTAGRAM_SCREEN = "Settings.instagram.screen";
	private static final String TRAILS_SCREEN = "Settings.trails.screen";
	private static final String LIFTS_SCREEN = "Settings.lifts.screen";
	private static final String PARKS_SCREEN = "Settings.parks.screen";
	
	
	/**
	 * Initialized when the class loads, so App.getContext() must already return a usable context
	 * before any method here is first called; mode 0 is MODE_PRIVATE.
	 */
	private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, 0);
	
	public static void setRefreshReportScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(REPORT_SCREEN, theValue);
		// commit() writes to disk synchronously, so the new value is persisted before the method
		// returns, at the cost of blocking the calling thread; its boolean result is not used.
		edit.commit();
	}
	
	public static boolean needRefreshReportScreen(){
		// A missing key yields true: on a fresh install this returns true, after
		// setRefreshReportScreen(false) it returns false, and it stays false until the setter is
		// called with true.
		boolean result = prefs.getBoolean(REPORT_SCREEN, true);
		return result;
	}
	
	/**
	 * From here on the setter names drop the word Refresh, but each one still writes the flag that
	 * its matching needRefresh reader returns.
	 */
	public static void setWhosHereScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(WHOS_HERE_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshWhosHereScreen(){
		boolean result = prefs.getBoolean(WHOS_HERE_SCREEN, true);
		return result;
	}
	
	public static void setProfileScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PROFILE_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshProfileScreen(){
		boolean result = prefs.getBoolean(PROFILE_SCREEN, true);
		return result;
	}
	
	public static void setChallengesScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(CHALLENGES_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshChallengesScreen(){
		boolean result = prefs.getBoolean(CHALLENGES_SCREEN, true);
		return result;
	}
	
	public static void setEventsScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(EVENTS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshEventsScreen(){
		boolean result = prefs.getBoolean(EVENTS_SCREEN, true);
		return result;
	}
	
	public static void setNotificationScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(NOTIFICATION_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshNotificationScreen(){
		boolean result = prefs.getBoolean(NOTIFICATION_SCREEN, true);
		return result;
	}
	
	public static void setWallScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(WALL_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshWallScreen(){
		boolean result = prefs.getBoolean(WALL_SCREEN, true);
		return result;
	}
	
	public static void setDealsScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(DEALS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshDealsScreen(){
		boolean result = prefs.getBoolean(DEALS_SCREEN, true);
		return result;
	}
	
	public static void setCamsScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(CAMS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshCamsScreen(){
		boolean result = prefs.getBoolean(CAMS_SCREEN, true);
		return result;
	}
	
	public static void setPhotosScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PHOTOS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshPhotosScreen(){
		boolean result = prefs.getBoolean(PHOTOS_SCREEN, true);
		return result;
	}
	
	public static void setVideosScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(VIDEOS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshVideosScreen(){
		boolean result = prefs.getBoolean(VIDEOS_SCREEN, true);
		return result;
	}
	
	public static void setInstagramScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(INSTAGRAM_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshInstagramScreen(){
		boolean result = prefs.getBoolean(INSTAGRAM_SCREEN, true);
		return result;
	}
	
	public static void setTrailsScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(TRAILS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshTrailsScreen(){
		boolean result = prefs.getBoolean(TRAILS_SCREEN, true);
		return result;
	}
	
	public static void setLiftsScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(LIFTS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshLiftsScreen(){
		boolean result = prefs.getBoolean(LIFTS_SCREEN, true);
		return result;
	}
	
	/**
	 * Adding a screen means one more key constant and one more set and needRefresh pair that
	 * follows this same pattern, with true as the default.
	 */
	public static void setParksScreen(boolean theValue){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PARKS_SCREEN, theValue);
		edit.commit();
	}
	
	public static boolean needRefreshParksScreen(){
		boolean result = prefs.getBoolean(PARKS_SCREEN, true);
		return result;
	}
	
}
