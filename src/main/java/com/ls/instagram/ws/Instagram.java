/*
 * Stores the logged-in user's token and profile fields in one private SharedPreferences file, and
 * opens the OAuth dialog that obtains them. Mode 0 is MODE_PRIVATE, and every method here opens
 * the same PREFS_NAME file, so saveAuthUser, getAuthUser, getAccessToken, isOauthorized and logOut
 * all read or write one shared store. authorize passes false to the dialog, which clears WebView
 * cookies so the user has to sign in again. Both updateAccessToken overloads pass true and keep
 * cookies, so an existing web session can be reused.
 */
package com.ls.instagram.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.domain.Credentials;
import com.ls.instagram.ws.dialog.DialogListener;
import com.ls.instagram.ws.dialog.InstagramDialog;

public class Instagram {

	private static final String PREFS_NAME = "com.ls.instagram.Instagram";
	private static final String ACCESS_TOKEN = "com.ls.instagram.domain.access.token";
	private static final String ID = "com.ls.instagram.domain.id";
	private static final String USERNAME = "com.ls.instagram.domain.username";
	private static final String FULL_NAME = "com.ls.instagram.domain.full.name";
	private static final String PROFILE_PICTURE = "com.ls.instagram.domain.profile.picture";
 

	/**
	 * commit writes synchronously. A null getter value is stored as a removal of that key, so it
	 * reads back as null.
	 */
	public static void saveAuthUser(Context theContext, AuthUser theUser) {
		SharedPreferences prefs = theContext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ACCESS_TOKEN, theUser.getAccessToken());
		editor.putString(ID, theUser.getId());
		editor.putString(USERNAME, theUser.getUsername());
		editor.putString(FULL_NAME, theUser.getFullName());
		editor.putString(PROFILE_PICTURE, theUser.getProfilePicture());
		editor.commit();
	}

	/**
	 * Always returns a new AuthUser, even when nothing is saved; its fields are then all null, so
	 * call isOauthorized first.
	 */
	public static AuthUser getAuthUser(Context theContext) {
		SharedPreferences prefs = theContext.getSharedPreferences(PREFS_NAME, 0);

		AuthUser result = new AuthUser();
		result.setAccessToken(prefs.getString(ACCESS_TOKEN, null));
		result.setId(prefs.getString(ID, null));
		result.setUsername(prefs.getString(USERNAME, null));
		result.setFullName(prefs.getString(FULL_NAME, null));
		result.setProfilePicture(prefs.getString(PROFILE_PICTURE, null));

		return result;
	}

	public static String getAccessToken(Context theContext) {
		SharedPreferences prefs = theContext.getSharedPreferences(PREFS_NAME, 0);
		String result = prefs.getString(ACCESS_TOKEN, null);
		return result;
	}
	
	/**
	 * Only the presence of a saved token is checked; the server is never asked whether it is still
	 * valid.
	 */
	public static boolean isOauthorized(Context theContext) {
		SharedPreferences prefs = theContext.getSharedPreferences(PREFS_NAME, 0);
		String oauthToken = prefs.getString(ACCESS_TOKEN, null);
		return oauthToken != null;
	}

	public static void logOut(Context theContext) {
		SharedPreferences prefs = theContext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		// clear removes every key in this file, profile fields as well as the token.
		editor.clear();
		editor.commit();
	}

	public static void authorize(Activity theActivity, Credentials theCredentials, DialogListener theListener) {
		InstagramDialog dialog = new InstagramDialog(theActivity, theCredentials, theListener, false);
		dialog.show();
	}
	
	public static void updateAccessToken(Activity theActivity, Credentials theCredentials, DialogListener theListener) {
		InstagramDialog dialog = new InstagramDialog(theActivity, theCredentials, theListener, true);
		dialog.show();
	}
	
	/**
	 * With a null listener the dialog reports to itself, which only logs, so the caller gets no
	 * result.
	 */
	public static void updateAccessToken(Activity theActivity, Credentials theCredentials) {
		InstagramDialog dialog = new InstagramDialog(theActivity, theCredentials, null, true);
		dialog.show();
	}
}
