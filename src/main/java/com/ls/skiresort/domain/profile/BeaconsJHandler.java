/*
 * Turns a JSON array of beacon records into a list of BeaconClass objects. parse builds the array,
 * resets the list, and walks the elements through handleRoot. handleRoot passes each usable
 * element to handleBeacon, which fills one beacon and appends it. getResult hands back that list.
 * The list field is the only state kept between calls, so the result reflects the last parse whose
 * input was a valid array.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.model.util.JsonHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconsJHandler extends JsonHandler<List<BeaconClass>> {

    /**
     * Starts empty so getResult returns an empty list, not null, when parse has never run.
     */
    private List<BeaconClass> mBeacons = new ArrayList<>();

    @Override
    public void parse(String theJson) {
        try {
            JSONArray jRoot = new JSONArray(theJson);
            // The list is replaced only after the array constructor succeeds, so malformed JSON
            // throws before this line and leaves the previous list in getResult.
            mBeacons = new ArrayList<>();
            handleRoot(jRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<BeaconClass> getResult() {
        return mBeacons;
    }

    private void handleRoot(JSONArray jRoot) {
        for (int i = 0; i < jRoot.length(); i++) {
            JSONObject item = jRoot.optJSONObject(i);
            // optJSONObject gives null for elements that are not objects, and empty objects are
            // skipped too, so an input like [1, {}, {"id":5}] yields one beacon.
            if (item != null && item.length() != 0) {
                handleBeacon(item);
            }
        }
    }

    private void handleBeacon(JSONObject jsonNotification) {
        BeaconClass beacon = new BeaconClass();
        beacon.setDays(optString("days_of_week", jsonNotification));
        beacon.setEndDate(optString("end_date", jsonNotification));
        beacon.setEndTime(optString("end_time", jsonNotification));
        // The org.json opt getters give 0 or false when a key is missing or cannot be converted,
        // so absent numeric and boolean fields never throw.
        beacon.setId(jsonNotification.optInt("id"));
        beacon.setActive(jsonNotification.optBoolean("is_active"));
        beacon.setMajor(jsonNotification.optInt("major"));
        beacon.setMessage(optString("message", jsonNotification));
        beacon.setMinor(jsonNotification.optInt("minor"));
        beacon.setRadius(jsonNotification.optInt("radius"));
        beacon.setStartDate(optString("start_date", jsonNotification));
        beacon.setStartTime(optString("start_time", jsonNotification));
        beacon.setTitle(optString("title", jsonNotification));
        beacon.setLandingPageUrl(optString("landing_page_url", jsonNotification));
        // The UUID is not read from the JSON: every beacon gets the fixed string "0", and
        // show-once is always set to false.
        beacon.setUuid("0");
        beacon.setTimeout(jsonNotification.optInt("notification_timeout"));
        beacon.setDeleted(jsonNotification.optBoolean("is_deleted"));
        beacon.setShowOnce(false);

        mBeacons.add(beacon);

    }
}
