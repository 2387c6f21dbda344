/*
 * Loads typefaces from the app's "fonts/" asset folder and caches them by font name in a static
 * map, so each font file is read at most once per process. The int overload first looks the name
 * up as a string resource.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceContainer {

    /**
     * Shared by all callers for the life of the process, keyed by the exact name passed in, with
     * no eviction.
     */
    private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static String getFontPathFromName(String theFontName) {
        return "fonts/" + theFontName;
    }

    public static Typeface getTypeface(Context theContext, String theFontName) {
        Typeface localTypeface = fonts.get(theFontName);
        if (localTypeface == null) {
            // On a miss, the name is prefixed with "fonts/" (so "Title.ttf" loads
            // "fonts/Title.ttf") and the result is cached.
            localTypeface = Typeface.createFromAsset(theContext.getAssets(), getFontPathFromName(theFontName));
            fonts.put(theFontName, localTypeface);
        }
        return localTypeface;
    }

    public static Typeface getTypeface(Context theContext, int theTypefaceNameId) {
        return getTypeface(theContext, theContext.getResources().getString(theTypefaceNameId));
    }
}
