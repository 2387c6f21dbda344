/*
 * Pairs a raw JSON object with a ProfileContainer; the two are set separately and nothing here
 * keeps them in step.
 */
package com.ls.skiresort.domain.profile;

import org.json.JSONObject;

public class ProfileData {
	private JSONObject mObject;
	private ProfileContainer mProfileContainer;
	
	public JSONObject getObject() {
		return mObject;
	}

	public void setObject(JSONObject object) {
		mObject = object;
	}

	public ProfileContainer getProfileContainer() {
		return mProfileContainer;
	}

	public void setProfileContainer(ProfileContainer profileContainer) {
		mProfileContainer = profileContainer;
	}
}
