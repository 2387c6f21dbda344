package com.ls.skiresort.model.util;

import org.json.JSONObject;

/**
 * Turns a JSON text into an object, read with getResult() once parse() has run.
 *
 * @param <R> The Object which results after parsing
 */
public abstract class JsonHandler<R> {

    public abstract void parse(String json);

    public abstract R getResult();

    /**
     * The string under the key, or theFallback when the key is missing or JSON null.
     */
    protected String optString(String theKey, JSONObject theObject, String theFallback) {
        if (theObject.isNull(theKey)) {
            return theFallback;
        }
        return theObject.optString(theKey, theFallback);
    }

    /**
     * The string under the key, or null when the key is missing or JSON null; callers that need
     * text pass their own fallback.
     */
    protected String optString(String theKey, JSONObject theObject) {
        return optString(theKey, theObject, null);
    }

    /**
     * The number under the key, or 0 when it is missing or not a number.
     */
    protected float optFloat(String theKey, JSONObject theObject) {
        return (float) theObject.optDouble(theKey, 0);
    }
}
