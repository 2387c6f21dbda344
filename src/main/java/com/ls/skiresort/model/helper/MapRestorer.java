/*
 * Persists map view state per caller-supplied id in one private SharedPreferences file, each value
 * stored as a JSON string. saveState and getState keep the zoom level and scroll offsets under the
 * id itself, while saveUserPos and getUserPos keep a user position under the id prefixed with
 * "user position". Readers parse "{}" when no entry exists and fall back to defaults.
 */
package com.ls.skiresort.model.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.widgets.map.MapWidget;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores and restores map zoom/scroll state and user position in shared preferences
 */
public class MapRestorer {

	private static final String PREF_NAME = "MapStateRestorer.prefs";
	/**
	 * Opened once at class load, so App.getContext() must already return a context when this class
	 * is first used.
	 */
	private static final SharedPreferences prefs = App.getContext()
			.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

	public static void saveState(String id, MapWidget map) {

		Assert.assertNotNull(id);
		Assert.assertNotNull(map);
		
		try {
			JSONObject state = new JSONObject();
			state.put("zoomLevel", map.getZoomLevel());
			state.put("scrollX", map.getScrollX());
			state.put("scrollY", map.getScrollY());
			
			Editor editor = prefs.edit();
			editor.putString(id, state.toString());
			// commit() writes to storage synchronously on the calling thread.
			editor.commit();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns the state saved by saveState for the given id
	 */
	public static State getState(String id){
		
		State result = new State();
		
		Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
		
		try {
			String entrySource = prefs.getString(id, "{}");
			JSONObject entry = new JSONObject(entrySource);
			
			// With no saved entry the zoom defaults to one above the profile's minimum, e.g. a
			// minimum of 10 gives 11, and the scroll defaults to 0,0; the profile is read even
			// when a saved zoom exists.
			result.zoomLevel = entry.optInt("zoomLevel", profile.getMapMinZoomLevel() + 1);
			result.scrollX = entry.optInt("scrollX", 0);
			result.scrollY = entry.optInt("scrollY", 0);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	
	public static void saveUserPos(String id,int x, int y){
		
		Assert.assertNotNull(id);
		
		try {
			JSONObject state = new JSONObject();
			state.put("userX", x);
			state.put("userY", y);
			
			Editor editor = prefs.edit();
			// The prefix keeps position entries apart from view-state entries stored under the
			// bare id.
			editor.putString("user position" + id, state.toString());
			editor.commit();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static UserPos getUserPos(String id){
		UserPos result = new UserPos();
				
		try {
			String entrySource = prefs.getString("user position" + id, "{}");
			JSONObject entry = new JSONObject(entrySource);
			
			result.userX = entry.optInt("userX", 0);
			result.userY = entry.optInt("userY", 0);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
		
	}
	
	
	
	public static class State{

		public int zoomLevel;
		public int scrollX;
		public int scrollY;
		
	}

	public static class UserPos{
		
		public int userX;
		public int userY;
		
	}
	
	
}
