/*
 * Turns server JSON into user statistics, challenge lists and lists of completed challenge ids.
 * Each of the three handler factories returns a JsonHandler whose parse calls the matching parsing
 * method and logs a JSONException instead of throwing it. getResult then returns whatever has been
 * built so far. Challenge date strings all go through one shared static formatter.
 */
package com.ls.requests.challenge;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextParser;
import com.ls.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsHandleUtils {
	//2012-05-18T05:12:34
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public JsonHandler<UserStatVO> getUserStatHandler(){
		return new JsonHandler<UserStatVO>(){
			// Starts as an empty UserStatVO, so a failed parse leaves getResult returning zeroed
			// stats rather than null.
			UserStatVO result = new UserStatVO();

			@Override
			public void parse(String js) {
				try {
					result = getUserStat(js);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public UserStatVO getResult() {
				return result;
			}
		};
	}

	/**
	 * Reads the snake_case server keys; TextUtil returns Integer and Float values, which the int
	 * and float setters unbox.
	 */
	public UserStatVO getUserStat(String jString) throws JSONException {
		UserStatVO result = new UserStatVO();
		JSONObject json = new JSONObject(jString);
		String value = JsonHelper.getValue(json, "checkins");
		Integer checkins = TextUtil.getInteger(value);
		result.setCheckins(checkins);
		Integer crew = TextUtil.getInteger(JsonHelper.getValue(json, "crew"));
		result.setCrew(crew);
		Float maxVertical = TextUtil.getFloat(JsonHelper.getValue(json, "max_vertical"));
		result.setMaxVertical(maxVertical);
		Float verticalDescent = TextUtil.getFloat(JsonHelper.getValue(json, "vertical_descent"));
		result.setVerticalDescent(verticalDescent);
		Float maxSpeed = TextUtil.getFloat(JsonHelper.getValue(json, "max_speed"));
		result.setMaxSpeed(maxSpeed);
		Float runs = TextUtil.getFloat(JsonHelper.getValue(json, "runs"));
		result.setRuns(runs);
		Float calories = TextUtil.getFloat(JsonHelper.getValue(json, "calories"));
		result.setCalories(calories);

		return result;
	}

	public JsonHandler<List<ChallengeVO>> getChallengesHandler(){
		return new JsonHandler<List<ChallengeVO>>(){
			// parse appends rather than replaces, so several calls on one handler collect
			// challenges from every call, and a call that throws adds nothing.
			List<ChallengeVO> result = new ArrayList<ChallengeVO>();

			public void parse(String js) {
				try {
					result.addAll(getChallenges(js));
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public List<ChallengeVO> getResult() {
				return result;
			}

		};
	}

	public List<ChallengeVO> getChallenges(String jString) throws JSONException {
		List<ChallengeVO> challengeList = new ArrayList<ChallengeVO>();
		JSONArray jArray = new JSONArray(jString);
		int resortListSize = jArray.length();
		for (int i = 0; i < resortListSize; i++) {
			JSONObject jArrayObject = jArray.getJSONObject(i);
			ChallengeVO c = new ChallengeVO();
			c.setIdValue(TextParser.getInteger(JsonHelper.getValue(jArrayObject, "id")));
			c.setMetric(Metric.getMetric(JsonHelper.getValue(jArrayObject, "metric")));
			String value = JsonHelper.getValue(jArrayObject, "display_name");
			c.setName(value);
			value = JsonHelper.getValue(jArrayObject, "description");
			c.setDescription(value);
			value = JsonHelper.getValue(jArrayObject, "icon_url");
			c.setIconUrl(value);
			c.setThreshold(TextParser.getFloat(JsonHelper.getValue(jArrayObject, "threshold")));
			value = JsonHelper.getValue(jArrayObject, "formula");
			c.setFormula(value);
            value = JsonHelper.getValue(jArrayObject, "lat");
            // Blank lat and lon values are skipped, so the ChallengeVO keeps its own default
            // coordinates.
            if(value.trim().length()!=0){
                c.setLat(TextParser.getFloat(value));
            }
            value = JsonHelper.getValue(jArrayObject, "lon");
            if(value.trim().length()!=0){
                c.setLon(TextParser.getFloat(value));
            }
            value = JsonHelper.getValue(jArrayObject, "challenge_date");
            try {
				// For example, 2012-05-18T05:12:34 becomes its milliseconds since the epoch in the
				// default zone. An unparsable date is logged and that date is left unset, while
				// the rest of the challenge is still built.
				synchronized (formatter) {
					c.setDate(formatter.parse(value).getTime());
				}
			} catch (ParseException e) {
				L.e(e.toString());
			}
            value = JsonHelper.getValue(jArrayObject, "challenge_date_end");

			try {
				synchronized (formatter) {
					c.setDateEnd(formatter.parse(value).getTime());
				}
			} catch (ParseException e) {
				L.e(e.toString());
			}
			
			c.setIsActive(TextParser.getBoolean(JsonHelper.getValue(jArrayObject, "active"), false));

			challengeList.add(c);
		}

		return challengeList;

	}

	public JsonHandler<List<Long>> getCompletedChallengesHandler(){
		return new JsonHandler<List<Long>>(){
			// As with the challenges handler, results accumulate across parse calls.
			List<Long> result = new ArrayList<Long>();

			public void parse(String js) {
				try {
					result.addAll(getCompletedChallenges(js));
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public List<Long> getResult() {
				return result;
			}

		};
	}

	public List<Long> getCompletedChallenges(String jString) throws JSONException {
		List<Long> challengeIds = new ArrayList<Long>();
		JSONArray jArray = new JSONArray(jString);
		int challengeListSize = jArray.length();
		for (int i = 0; i < challengeListSize; i++) {
			JSONObject jArrayObject = jArray.getJSONObject(i);
			// optBoolean gives false when is_deleted is absent, so only entries flagged true are
			// dropped; for [{"challenge_id":5},{"challenge_id":6,"is_deleted":true}] the result is
			// [5].
			boolean isDeleted = jArrayObject.optBoolean("is_deleted");

			if(!isDeleted){
				challengeIds.add(TextParser.getLong(JsonHelper.getValue(jArrayObject, "challenge_id")));
			}
		}

		return challengeIds;

	}
}
