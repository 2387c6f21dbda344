package com.ls.model;

import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

/**
 * Clears the stored preferences whenever the preferences version defined in the resources is newer than the stored
 * one.
 * */
public class MigrationManager {

	private static final String PREFERENCES_VERSION = "preferences_version";

	public static void checkPreferences(SharedPreferences thePreferences) {

		// The resource string must parse as an integer, or this throws NumberFormatException.
		int currentVersion = Integer.valueOf(App.getContext().getResources().getString(R.string.preferences_version));
		// A missing stored version counts as 1, so a resource version of 1 never clears anything.
		int oldVersion = thePreferences.getInt(PREFERENCES_VERSION, 1);

		if (oldVersion < currentVersion) {
			SharedPreferences.Editor edit = thePreferences.edit();
			// clear() is applied before the puts of the same edit, so the new version survives the
			// wipe.
			edit.clear();
			edit.putInt(PREFERENCES_VERSION, currentVersion);
			edit.commit();
		}
	}

}
