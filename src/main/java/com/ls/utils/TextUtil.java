/*
 * Each parser trims the text and then calls the boxed type's valueOf; TextParser builds its zero
 * defaults on these null results.
 */
package com.ls.utils;

/**
 * Number parsing that gives null for a missing or malformed text.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static Integer getInteger(String theText) {
        try {
            return Integer.valueOf(theText.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Long getLong(String theText) {
        try {
            return Long.valueOf(theText.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Float getFloat(String theText) {
        try {
            return Float.valueOf(theText.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
