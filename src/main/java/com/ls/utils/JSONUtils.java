package com.ls.utils;

import org.json.JSONArray;

public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * The string at the index, or null when it is missing or JSON null.
     */
    public static String parseString(JSONArray theArray, int theIndex) {
        if (theArray.isNull(theIndex)) {
            return null;
        }
        return theArray.optString(theIndex, null);
    }
}
