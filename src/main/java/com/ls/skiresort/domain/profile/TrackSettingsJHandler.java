/*
 * Builds a TrackSettings object from a JSON settings response: stop rules, battery stop value, run
 * threshold and measurement system. parse fills it and getResult returns it.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.model.util.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackSettingsJHandler extends JsonHandler<TrackSettings> {

    private TrackSettings trackSettings = new TrackSettings();

    @Override
    public void parse(String jsonResponse) {
        try {
            final JSONObject json = new JSONObject(jsonResponse);
            // Replaced only after the JSON text has parsed, so invalid input keeps the previous
            // result.
            trackSettings = new TrackSettings();
            // The opt getters yield false, 0, NaN or an empty string for missing keys, so an
            // absent field never throws.
            trackSettings.setStopStationary(json.optBoolean("stop_stationary"));
            trackSettings.setStopOutsideResort(json.optBoolean("stop_outside_resort"));
            trackSettings.setBatteryLevel(json.optInt("stop_battery_value"));
            trackSettings.setRunThreshold(json.optDouble("run_tracking"));
            trackSettings.setMeasurementSystem(json.optString("measurement_system"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TrackSettings getResult() {
        return trackSettings;
    }

}
