package com.ls.utils;

/**
 * Number parsing that gives 0 (or the given default) for a missing or malformed text.
 */
public final class TextParser {

    private TextParser() {
    }

    public static int getInteger(String theText) {
        Integer value = TextUtil.getInteger(theText);
        return value != null ? value : 0;
    }

    public static long getLong(String theText) {
        Long value = TextUtil.getLong(theText);
        return value != null ? value : 0L;
    }

    public static float getFloat(String theText) {
        Float value = TextUtil.getFloat(theText);
        return value != null ? value : 0f;
    }

    /**
     * "true" or "1" (any case) is true, "false" or "0" false, anything else the default.
     */
    public static boolean getBoolean(String theText, boolean theDefault) {
        if (theText == null) {
            return theDefault;
        }
        String text = theText.trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return theDefault;
    }
}
