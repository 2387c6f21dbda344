package com.ls.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.simulation.CentralTimer;

// ====================================================================================================

/**
 * <b>AppRater.java</b>:
 * <p>
 * Counts app launches and shows the rate dialog once enough launches and days have passed.
 */

public class AppRater {
	
	private final static int DAYS_UNTIL_PROMPT = 2;                  // Minimum number of days since installation before showing the "Rate" prompt 
	private final static int LAUNCHES_UNTIL_PROMPT = 2;              // Number of launches that must be exceeded before showing the "Rate" prompt

	private final static String PREF_NAME = "apprater";
	private final static String LAUNCH_COUNT = "launch_count";
	private final static String DATE_FIRST_LAUNCH = "date_firstlaunch";
	private final static String DONT_SHOW_AGAIN = "dontshowagain";
	
	// ====================================================================================================
	
	public static void app_launched(FragmentActivity mContext) {
		Features features = Model.INSTANCE.getProfileProxy().getFeatures();
		Features.Appirater appirater = features.getAppirater();
		
		// When the profile disables the rater, launches are not counted either, so counting starts
		// only once it is enabled.
		if(!appirater.isEnabled()){
			return;
		}
		
		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, 0); 
		// After "No, thanks" this returns before any write, so the count and first-launch date
		// stay as they were.
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) { 
			return ; 
		}

		// Increment launch counter			
		SharedPreferences.Editor editor = prefs.edit();
		// Nothing resets this count, so every launch past both thresholds shows the dialog again
		// until the don't-show flag is stored.
		long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		editor.putLong(LAUNCH_COUNT, launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
		// Zero means no date is stored yet. The first counted launch records the current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = CentralTimer.currentTimeMillis();
			editor.putLong(DATE_FIRST_LAUNCH, date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count > LAUNCHES_UNTIL_PROMPT) {
			// 2 days is 172,800,000 ms. The product is int arithmetic, which stays in range only
			// up to 24 days.
			if (CentralTimer.currentTimeMillis() >= date_firstLaunch  + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		editor.commit();  
	}

	// ====================================================================================================
	
	private static void showRateDialog (FragmentActivity mContext, final SharedPreferences.Editor editor) {

		AppRaterDialog appRaterDialog = AppRaterDialog.newInstance();
		appRaterDialog.show(mContext.getSupportFragmentManager(), AppRaterDialog.TAG);

	}
	
	// ====================================================================================================
	
	static void dontShowAgain(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, 0); 
		final SharedPreferences.Editor editor = prefs.edit();
		
		if (editor != null) {
			editor.putBoolean(DONT_SHOW_AGAIN, true);
			editor.commit();
		}
	}
}
