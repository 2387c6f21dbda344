/*
 * Turns a paged JSON response of ski runs into RunVO objects and applies deletions from the server
 * to the local trace store. parse reads the "runs" array and handleRuns passes each non-empty
 * entry to handleRun. handleRun either deletes the run by server id or builds a RunVO and appends
 * it to mRuns, which getResult exposes. A positive next_page makes parse ask TTApi for that page,
 * so a multi-page download goes on one page at a time from here.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.ConvertUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds one page of runs; getResult hands back the same list object that parse filled.
 */
public class RunsJHandler extends JsonHandler<List<RunVO>> {

    private List<RunVO> mRuns = new ArrayList<RunVO>();

    @Override
    public void parse(String jsonResponse) {
        try {
            // The list is recreated on each parse, so getResult holds only this page. If the input
            // is not valid JSON, the list stays empty.
            mRuns = new ArrayList<RunVO>();
            final JSONObject json = new JSONObject(jsonResponse);

            // Get array of runs
            final JSONArray runs = json.getJSONArray("runs");
            handleRuns(runs);

            // Call for next page
            int nextPage = json.optInt("next_page");
            if (nextPage > 0) {
                TTApi.loadAndSaveRuns(nextPage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<RunVO> getResult() {
        return mRuns;
    }

    private void handleRuns(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject value = jsonArray.optJSONObject(i);
            // Skips entries that are not objects and empty objects; for example [null, {}] yields
            // no runs.
            if (value != null && value.length() != 0) {
                handleRun(value);
            }
        }
    }

    private void handleRun(JSONObject jsonRun) {
        // Determine if to remove from database or add to database
        boolean isDeleted = jsonRun.optBoolean("is_deleted");
        // A deleted run is removed locally by server id and is never added to the result; a
        // missing server_id reads as 0.
        if (isDeleted) {
            deleteRunFromDB(jsonRun.optLong("server_id"));
        } else {
            final RunVO run = new RunVO();

            run.setVerticalDistance(optFloat("speed", jsonRun));
            run.setServerId(jsonRun.optLong("server_id"));
            if (!jsonRun.isNull("GUID")) {
                String guid = jsonRun.optString("GUID");
                run.setGUID(ConvertUtils.convertHexStringToByteArray(guid));
            }
            double calories = jsonRun.optDouble("calories");
            // optDouble returns NaN for a missing or non-numeric value, which is stored as 0 here.
            if (Double.isNaN(calories)) {
                calories = 0f;
            }

            run.setCalories(calories);
            run.setDuration(jsonRun.optLong("duration"));
            double maxAlt = jsonRun.optDouble("altitude");
            if (Double.isNaN(maxAlt))
                maxAlt = 0.0;
            run.setMaxAltitude(maxAlt);
            run.setMaxSpeed(optFloat("speed", jsonRun));
            run.setDistance(optFloat("distance", jsonRun));
            run.setVerticalDistance(optFloat("vertical", jsonRun));
            run.setState(optString("state", jsonRun));
            run.setCompleted(true);
            run.setMigrated(false);
            run.setSynced(true);

            // Created for each run, so no SimpleDateFormat instance is shared between calls.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            try {
                String str = optString("occured_at", jsonRun);
                // A run without occured_at is dropped, since this returns before mRuns.add.
                if (str == null) {
                    return;
                }
                Date date = formatter.parse(str);
                run.setTimestampStart(date.getTime());
            } catch (ParseException e) {
                // An unparseable timestamp also drops the run rather than storing it without a
                // start time.
                e.printStackTrace();
                return;
            }

            mRuns.add(run);
        }
    }

    private void deleteRunFromDB(long runServerId) {
        final TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        traceProxy.removeRunWithServerId(runServerId);
    }

}
