/*
 * Builds a Powder from one JSON object. getResult returns the last Powder built, or a default one
 * if parse has never run.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.model.util.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PowderJHandler extends JsonHandler<Powder> {

    private Powder powder = new Powder();

    @Override
    public void parse(String theJson) {
        try {
            JSONObject jRoot = new JSONObject(theJson);
            powder = new Powder();
            // Missing keys do not keep Powder's defaults: optBoolean gives false, optDouble gives
            // NaN, and optString gives "", and these overwrite them.
            powder.setAlertMe(jRoot.optBoolean("alert_me"));
            powder.setDepth(jRoot.optDouble("depth"));
            powder.setTime(jRoot.optString("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Powder getResult() {
        return powder;
    }
}
