/*
 * Holds one user's statistics and converts them to and from a JSON string with camelCase keys.
 * These keys differ from the snake_case keys StatsHandleUtils reads from the server, so fromJson
 * reads what toJson writes, not the server format.
 */
package com.ls.requests.challenge;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStatVO {
	private int checkins;
	private int crew;
	private float maxVertical;
	private float verticalDescent;
	private float maxSpeed;
	private float runs;
	private float calories;

	/**
	 * @uml.property  name="checkins"
	 */
	public int getCheckins() {
		return checkins;
	}
	/**
	 * @uml.property  name="checkins"
	 */
	public void setCheckins(int checkins) {
		this.checkins = checkins;
	}
	/**
	 * @uml.property  name="crew"
	 */
	public int getCrew() {
		return crew;
	}
	/**
	 * @uml.property  name="crew"
	 */
	public void setCrew(int crew) {
		this.crew = crew;
	}
	/**
	 * @uml.property  name="maxVertical"
	 */
	public float getMaxVertical() {
		return maxVertical;
	}
	/**
	 * @uml.property  name="maxVertical"
	 */
	public void setMaxVertical(float maxVertical) {
		this.maxVertical = maxVertical;
	}
	/**
	 * @uml.property  name="verticalDescent"
	 */
	public float getVerticalDescent() {
		return verticalDescent;
	}
	/**
	 * @uml.property  name="verticalDescent"
	 */
	public void setVerticalDescent(float verticalDescent) {
		this.verticalDescent = verticalDescent;
	}
	/**
	 * @uml.property  name="maxSpeed"
	 */
	public float getMaxSpeed() {
		return maxSpeed;
	}
	/**
	 * @uml.property  name="maxSpeed"
	 */
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	/**
	 * @uml.property  name="runs"
	 */
	public float getRuns() {
		return runs;
	}
	/**
	 * @uml.property  name="runs"
	 */
	public void setRuns(float runs) {
		this.runs = runs;
	}
	/**
	 * @uml.property  name="calories"
	 */
	public float getCalories() {
		return calories;
	}
	/**
	 * @uml.property  name="calories"
	 */
	public void setCalories(float calories) {
		this.calories = calories;
	}

	@NotNull
	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("checkins", checkins);
			object.put("crew", crew);
			object.put("maxVertical", maxVertical);
			object.put("verticalDescent", verticalDescent);
			object.put("maxSpeed", maxSpeed);
			object.put("runs", runs);
			object.put("calories", calories);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}


	@NotNull
	public static UserStatVO fromJson(@NotNull String input) {
		UserStatVO result = new UserStatVO();
		try {
			JSONObject jsonObject = new JSONObject(input);
			result.checkins = jsonObject.optInt("checkins");
			result.crew = jsonObject.optInt("crew");
			// The double from optDouble is narrowed to float, so any precision beyond float range
			// is lost.
			result.maxVertical = (float) jsonObject.optDouble("maxVertical");
			result.verticalDescent = (float) jsonObject.optDouble("verticalDescent");
			result.maxSpeed = (float) jsonObject.optDouble("maxSpeed");
			result.runs = (float) jsonObject.optDouble("runs");
			result.calories = (float) jsonObject.optDouble("calories");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
