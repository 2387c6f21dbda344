/*
 * Keeps one park's title, description and image URL in memory and copies them to a private
 * SharedPreferences file, so they survive restarts. The constructor reloads the stored values, and
 * save replaces both copies.
 */
package com.ls.skiresort.model.xml.park;

import android.content.SharedPreferences;

import com.ls.skiresort.App;

public class ParkProxy {
    private static final String PREF_NAME = "ParkProxy.prefs";
    private static final String TITLE = "TITLE";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String URL = "URL";

    /**
     * Created when the class first loads, so App.getContext() must already return a context by
     * then; mode 0 is Context.MODE_PRIVATE.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, 0);

    private ParkVO mPark;

    public ParkProxy() {
        initPark();
    }

    private void initPark() {
        String title = prefs.getString(TITLE, null);
        String description = prefs.getString(DESCRIPTION, null);
        String url = prefs.getString(URL, null);
        // A park exists if any one of the three values was stored; otherwise getPark returns null.
        if (title != null || description != null || url != null) {
            mPark = new ParkVO();
            mPark.setTitle(title);
            mPark.setDecription(description);
            mPark.setImageUrl(url);
        }
    }

    public void save(ParkVO park) {
        mPark = park;
        // Saving null clears only the in-memory park; the stored values remain and come back in
        // the next ParkProxy.
        if (park != null) {
            SharedPreferences.Editor mEditor = prefs.edit();
            mEditor.putString(TITLE, park.getTitle());
            mEditor.putString(DESCRIPTION, park.getDecription());
            mEditor.putString(URL, park.getImageUrl());
            mEditor.commit();
        }
    }

    public ParkVO getPark() {
        return mPark;
    }
}
