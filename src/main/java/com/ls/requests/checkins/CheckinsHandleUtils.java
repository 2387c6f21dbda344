/*
 * Turns a check-in response, a JSON array of person objects, into a list of PeopleVO.
 * getAllCheckinsAtResortToday does the parsing and may throw JSONException.
 * getAllCheckinsAtResortTodayHandler wraps it in a JsonHandler whose parse logs the failure
 * instead, and whose getResult returns the list held so far.
 */
package com.ls.requests.checkins;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinsHandleUtils {

	/**
	 * Each call makes a new handler with its own empty list, so results from separate requests
	 * never mix.
	 */
	public JsonHandler<List<PeopleVO>> getAllCheckinsAtResortTodayHandler() {
		return new JsonHandler<List<PeopleVO>>() {

			List<PeopleVO> result = new ArrayList<PeopleVO>();

			@Override
			public void parse(String js) {
				try {
					// The whole array is parsed before addAll, so a bad element leaves result
					// unchanged rather than half filled. A second parse call appends to the
					// earlier entries.
					result.addAll(getAllCheckinsAtResortToday(js));
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public List<PeopleVO> getResult() {
				return result;
			}
		};
	}

	/**
	 * Json handling utility for All Checkins At Resort Today Request
	 * 
	 * @param jString
	 *            - result of an execution
	 * @return list of (people)
	 * @throws JSONException
	 *             - if the string cannot be parsed as a JSON array of objects
	 */
	public List<PeopleVO> getAllCheckinsAtResortToday(final String jString) throws JSONException {
		List<PeopleVO> peopleList = new ArrayList<PeopleVO>();
		final JSONArray jArray = new JSONArray(jString);
		final int resortListSize = jArray.length();
		for (int i = 0; i < resortListSize; i++) {
			final JSONObject jArrayObject = jArray.getJSONObject(i);

			final String facebookIdStr = JsonHelper.parseString(jArrayObject, CheckinsElements.NUMBER_FACEBOOK_ID);
			final long facebookId = TextUtil.getLong(facebookIdStr);
			final int checkins = JsonHelper.parseInt(jArrayObject, CheckinsElements.TOTAL_CHECKINS);
			final String fname = JsonHelper.parseString(jArrayObject, CheckinsElements.FNAME);
			final String lname = JsonHelper.parseString(jArrayObject, CheckinsElements.LNAME);
			final boolean isFriend = JsonHelper.parseBoolean(jArrayObject, CheckinsElements.FRIEND);

			final PeopleVO people = new PeopleVO();
			people.setCheckins(checkins);
			people.setFacebookId(facebookId);
			// fname becomes the name and lname the last name on PeopleVO.
			people.setName(fname);
			people.setLastName(lname);
			people.setFirend(isFriend);
			peopleList.add(people);
		}
		return peopleList;
	}

}
