package com.ls.json;

import com.ls.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads values from JSON objects without throwing for a missing key.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * The value as text, or "" when the key is missing or JSON null, so that callers can trim or
     * parse it straight away.
     */
    public static String getValue(JSONObject theObject, String theKey) {
        if (theObject.isNull(theKey)) {
            return "";
        }
        return theObject.optString(theKey, "");
    }

    public static String parseString(JSONObject theObject, String theKey) {
        return getValue(theObject, theKey);
    }

    public static int parseInt(JSONObject theObject, String theKey) {
        return theObject.optInt(theKey);
    }

    public static long parseLong(JSONObject theObject, String theKey) {
        return theObject.optLong(theKey);
    }

    public static boolean parseBoolean(JSONObject theObject, String theKey) {
        return theObject.optBoolean(theKey);
    }

    public static String convertStreamToString(InputStream theStream) throws IOException {
        try {
            return StreamUtils.convertIStoString(theStream);
        } finally {
            StreamUtils.closeIS(theStream);
        }
    }
}
