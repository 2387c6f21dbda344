/*
 * Parses a JSON array of location objects into LocationVO entries. getUserFriendsLocation does the
 * work and may throw JSONException. getUserFriendsLocationHandler wraps it in a JsonHandler that
 * logs the failure and keeps the list it already holds.
 */
package com.ls.requests.locations;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHandleUtils {

	public JsonHandler<List<LocationVO>> getUserFriendsLocationHandler() {
		return new JsonHandler<List<LocationVO>>() {

			List<LocationVO> result = new ArrayList<LocationVO>();

			@Override
			public void parse(final String js) {
				try {
					// A bad element aborts the whole parse before addAll, so no partial list is
					// added. Repeated parse calls append.
					result.addAll(getUserFriendsLocation(js));
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public List<LocationVO> getResult() {
				return result;
			}
		};
	}

	public List<LocationVO> getUserFriendsLocation(final String jString) throws JSONException {
		List<LocationVO> locationList = new ArrayList<LocationVO>();
		final JSONArray jArray = new JSONArray(jString);
		final int jArraySize = jArray.length();
		for (int i = 0; i < jArraySize; i++) {
			final JSONObject jObject = jArray.getJSONObject(i);
			final LocationVO location = new LocationVO();
			final float altitude = TextParser.getFloat(JsonHelper.getValue(jObject, LocationElements.NUMBER_ALTITUDE));
			// created_at stays a string here. LocationVO.getDate converts it to milliseconds later
			// and gives 0 if the text does not parse.
			final String createdAt = JsonHelper.getValue(jObject, LocationElements.CREATED_AT);
			final long facebookId = TextParser.getLong(JsonHelper.getValue(jObject,
					LocationElements.NUMBER_FACEBOOK_ID));
			// lat and long are parsed as floats and widened to double by the setters.
			final float lat = TextParser.getFloat(JsonHelper.getValue(jObject, LocationElements.NUMBER_LAT));
			final float longt = TextParser.getFloat(JsonHelper.getValue(jObject, LocationElements.NUMBER_LONG));
			location.setAltitude(altitude);
			location.setCreatedAt(createdAt);
			location.setFacebookId(facebookId);
			location.setLat(lat);
			location.setLongt(longt);
			locationList.add(location);
		}
		return locationList;
	}
}
