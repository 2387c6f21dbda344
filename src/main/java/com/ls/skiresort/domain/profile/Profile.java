/*
 * Holds one app configuration profile: names, feed type, map ids, zoom limits, service ids and a
 * server-side units type. Setters store values as given and getters return them unchanged, with
 * two derived reads: getAllExistedMapIds filters the map id list through AppSettings, and
 * getUnitsType merges the user's choice from the shared Model settings with the stored server
 * value.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;

import com.ls.skiresort.AppSettings;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;

import java.util.ArrayList;
import java.util.List;

public class Profile {
	
	public static enum UnitsType {
		IMPERIAL,
		METRIC,
		AUTODETECT;

		/**
		 * Maps a stored integer to a units type: 0 gives IMPERIAL and 1 gives METRIC, and any
		 * other int falls through to IMPERIAL, so AUTODETECT is never produced here.
		 */
		public static UnitsType valueOf(int theValue) {
			switch (theValue) {
			case Id.IMPERIAL:
				return IMPERIAL;
			case Id.METRIC:
				return METRIC;
			}
			return IMPERIAL;
		}

		/**
		 * Integer codes matched by the switch in valueOf; a new code needs a case there or it maps
		 * to IMPERIAL.
		 */
		public static class Id {
			public static final int IMPERIAL = 0;
			public static final int METRIC = 1;
		}
	}

	private String appName;
	private String packageName;

	private String feedType;
	private int mapMinZoomLevel;
	private int mapMaxZoomLevel;

	private String clientId;
	
	/**
	 * Starts as an empty list, so getAllMapIds returns non-null unless setMapIds is given null.
	 */
	private List<String> mapIds = new ArrayList<String>();
	private String snocountryId;
	private String resortId;
	private String dealsIconId;
	private String feedbackEmail;
	private float defaultMapZoomLevel;
	private String googleApiKey;
	private UnitsType unitsType;
	
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public String getFeedType() {
		return feedType;
	}

	/**
	 * Null-safe and case-sensitive: a null feed type gives false, and only the exact text common
	 * gives true.
	 */
	public boolean isCommonFeedType() {
		if (feedType == null)
			return false;
		else
			return feedType.equals("common");
	}

	public int getMapMinZoomLevel() {
		return mapMinZoomLevel;
	}

	public void setMapMinZoomLevel(int mapMinZoomLevel) {
		this.mapMinZoomLevel = mapMinZoomLevel;
	}

	public int getMapMaxZoomLevel() {
		return mapMaxZoomLevel;
	}

	public void setMapMaxZoomLevel(int mapMaxZoomLevel) {
		this.mapMaxZoomLevel = mapMaxZoomLevel;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Returns the stored list itself, not a copy, so callers that add to it change this profile;
	 * ProfileContainer.initProfile relies on this to add the default map id.
	 */
	public List<String> getAllMapIds() {
		return mapIds;
	}
	
	/**
	 * Builds a new list holding, in stored order, only the ids for which AppSettings.doesMapExists
	 * returns true; the stored list is left unchanged.
	 */
	public List<String> getAllExistedMapIds(final Context context) {
		final List<String> result = new ArrayList<String>();
		for (final String mapId : mapIds) {
			if (AppSettings.doesMapExists(context, mapId)) {
				result.add(mapId);
			}
		}
		return result;
	}
	
	/**
	 * Keeps the given list reference, so later changes to it show through getAllMapIds.
	 */
	public void setMapIds(List<String> mapId) {
		this.mapIds = mapId;
	}
	public String getSnocountryId() {
		return snocountryId;
	}
	public void setSnocountryId(String snocountryId) {
		this.snocountryId = snocountryId;
	}
	public String getResortId() {
		return resortId;
	}
	public void setResortId(String resortId) {
		this.resortId = resortId;
	}
	public String getDealsIconId() {
		return dealsIconId;
	}
	public void setDealsIconId(String dealsIconId) {
		this.dealsIconId = dealsIconId;
	}
	public String getFeedbackEmail() {
		return feedbackEmail;
	}
	public void setFeedbackEmail(String feedbackEmail) {
		this.feedbackEmail = feedbackEmail;
	}
	public float getDefaultMapZoomLevel() {
		return defaultMapZoomLevel;
	}
	public void setDefaultMapZoomLevel(float defaultMapZoomLevel) {
		this.defaultMapZoomLevel = defaultMapZoomLevel;
	}

	public String getGoogleApiKey() {
		return googleApiKey;
	}
	
	public void setGoogleApiKey(String googleApiKey) {
		this.googleApiKey = googleApiKey;
	}
	
	/**
	 * Get the units type selected by user, or from server settings if the user selection is AUTODETECT. 
	 */
	public UnitsType getUnitsType() {
		// Reads the user's choice through the Model singleton on every call, so the result follows
		// later changes to the track settings.
		final TrackSettingsProxy mTrackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
		UnitsType userSelectionUnitType = mTrackSettingsProxy.getSettings().getUserSelectedMetricSystem();
		
		// Only AUTODETECT defers to the server value, which is null until setUnitsType is called,
		// so the result can then be null.
		if (userSelectionUnitType == UnitsType.AUTODETECT) {
			userSelectionUnitType = unitsType;
		}
		
		return userSelectionUnitType;
	}
	
	/**
	 * Get the server units type. 
	 */
	public UnitsType getServerUnitsType() {
		return unitsType;
	}
	
	public void setUnitsType(UnitsType unitsType) {
		this.unitsType = unitsType;
	}


}
