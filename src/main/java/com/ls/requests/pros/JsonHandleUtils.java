package com.ls.requests.pros;

import android.text.TextUtils;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.domain.profile.UserVO;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandleUtils {

	/**
	 * Each call returns a new handler; its list accumulates across parse calls and stays unchanged
	 * on a JSON error.
	 */
	public JsonHandler<List<ProsVO>> getAllCheckedInHandler() {
		return new JsonHandler<List<ProsVO>>() {

			List<ProsVO> result = new ArrayList<ProsVO>();

			@Override
			public void parse(String js) {
				try {
					result.addAll(getAllCheckedInPros(js));
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public List<ProsVO> getResult() {
				return result;
			}
		};
	}

	/**
	 * Json handling utility for All Checked Ins Request
	 * 
	 * @param jString
	 *            - result of an execution
	 * @return list of (pro)
	 * @throws JSONException
	 *             - if the string cannot be parsed as a JSON array of objects
	 */
	public List<ProsVO> getAllCheckedInPros(String jString) throws JSONException {
		List<ProsVO> prosList = new ArrayList<ProsVO>();
		// A non-array body or any non-object element throws, so no partial list is returned.
		JSONArray jArray = new JSONArray(jString);
		int resortListSize = jArray.length();
		for (int i = 0; i < resortListSize; i++) {
			ProsVO pros = new ProsVO();
			JSONObject jArrayObject = jArray.getJSONObject(i);
			final long id = TextParser.getLong(JsonHelper.getValue(jArrayObject, ProsElements.NUMBER_ID));
			final String name = JsonHelper.getValue(jArrayObject, ProsElements.STRING_NAME);
			final String sport = JsonHelper.getValue(jArrayObject, ProsElements.STRING_SPORT);
			final String profileImage = JsonHelper.getValue(jArrayObject, ProsElements.STRING_PROFILE_IMAGE);
			pros.setId(id);
			pros.setName(name);
			pros.setSport(sport);
			pros.setProfileImage(profileImage);
			prosList.add(pros);
		}
		return prosList;
	}

	/**
	 * The result starts as an empty UserVO, so getResult is never null. After a parse error it
	 * holds that empty default.
	 */
	public JsonHandler<UserVO> getUserHandler() {
		return new JsonHandler<UserVO>() {

			UserVO result = new UserVO();

			@Override
			public void parse(String js) {
				try {
					result = getUserHandlerPros(js);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public UserVO getResult() {
				return result;
			}
		};
	}

	/**
	 * Json handling utility for Get User Request
	 * 
	 * @param jString
	 *            - result of an execution
	 * @return user
	 * @throws JSONException
	 *             - if the string cannot be parsed as a JSON object
	 */
	public UserVO getUserHandlerPros(String jString) throws JSONException {
		UserVO user = new UserVO();
		final JSONObject jsonObject = new JSONObject(jString);
		// This key is given literally; ProsElements has no facebook_id constant.
		final long facebookId = JsonHelper.parseLong(jsonObject, "facebook_id");
		final String sport = JsonHelper.getValue(jsonObject, ProsElements.STRING_SPORT);
		user.setId(facebookId);
		// A missing or empty sport maps to type 0 without calling SportType.getPos.
		user.setSportTypeId(TextUtils.isEmpty(sport) ? 0 : SportType.getPos(sport));
		return user;
	}

	/**
	 * Unlike the other handlers, the result starts null and stays null if parsing fails. Callers
	 * must check getResult for null.
	 */
	public JsonHandler<ProsVO> getSpecificProDetailHandler() {
		return new JsonHandler<ProsVO>() {

			ProsVO result;

			@Override
			public void parse(String js) {
				try {
					result = getSpecificProDetail(js);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public ProsVO getResult() {
				return result;
			}
		};
	}

	/**
	 * Json handling utility for Specific Pro Detail Request
	 * 
	 * @param jString
	 *            - result of an execution
	 * @return pro
	 * @throws JSONException
	 *             - if the string cannot be parsed as a JSON object
	 */
	public ProsVO getSpecificProDetail(String jString) throws JSONException {
		// The body must be a single JSON object, not an array; otherwise JSONException is thrown.
		final JSONObject jObject = new JSONObject(jString);
		ProsVO pros = new ProsVO();
		final long id = TextParser.getLong(JsonHelper.getValue(jObject, ProsElements.NUMBER_ID));
		final String name = JsonHelper.getValue(jObject, ProsElements.STRING_NAME);
		final String sport = JsonHelper.getValue(jObject, ProsElements.STRING_SPORT);
		final String bio = JsonHelper.getValue(jObject, ProsElements.STRING_BIO);
		final String dob = JsonHelper.getValue(jObject, ProsElements.STRING_DOB);
		final String profileImage = JsonHelper.getValue(jObject, ProsElements.STRING_PROFILE_IMAGE);
		pros.setId(id);
		pros.setName(name);
		pros.setSport(sport);
		pros.setBio(bio);
		pros.setDob(dob);
		pros.setProfileImage(profileImage);
		return pros;
	}

}
