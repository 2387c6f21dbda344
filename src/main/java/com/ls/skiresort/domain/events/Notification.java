/*
 * Holds one notification row (server id, title, description, date, beacon flag, landing page URL)
 * and moves it between the object and the database. getContentValues writes the fields under fixed
 * column names, and initialize reads them back from a Cursor by those same names, so the two lists
 * must change together. compareTo puts the newest date first.
 */
package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Notification extends AbstractEntity<Long> implements Comparable<Notification>{

    private long mServerId;
    private String mTitle;
    private String mDescription;
    private long mDate;
    private boolean isBeacon = false;
    private String landingPageUrl;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        // The row key comes from the inherited id field. It is written under the same "_id" name
        // that initialize reads back through setId.
        result.put("_id", id);
        result.put("_serverId", mServerId);
        result.put("date", mDate);
        result.put("title", mTitle);
        result.put("description", mDescription);
        // The flag is stored as a boolean. initialize reads it back as a number and treats any
        // non-zero value as true.
        result.put("is_beacon", isBeacon);
        result.put("landing_page_url", landingPageUrl);

        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Columns are found by name, so the cursor may list them in any order, but its projection
        // has to include all seven.
        int indexId = theCursor.getColumnIndex("_id");
        int indexServerId = theCursor.getColumnIndex("_serverId");
        int indexDate = theCursor.getColumnIndex("date");
        int indexTitle = theCursor.getColumnIndex("title");
        int indexDesc = theCursor.getColumnIndex("description");
        int indexBeacon = theCursor.getColumnIndex("is_beacon");
        int indexLandingPageUrl = theCursor.getColumnIndex("landing_page_url");

        setId(theCursor.getLong(indexId));
        mServerId = theCursor.getLong(indexServerId);
        mDate = theCursor.getLong(indexDate);
        mTitle = theCursor.getString(indexTitle);
        mDescription = theCursor.getString(indexDesc);
        isBeacon = theCursor.getLong(indexBeacon) != 0;
        landingPageUrl = theCursor.getString(indexLandingPageUrl);
    }

    @Override
    public int compareTo(Notification another) {
        // This sorts in descending date order. For example, comparing a note dated 200 with one
        // dated 100 returns -1, so the newer note sorts first. Comparing the values instead of
        // subtracting them keeps large long values from overflowing an int result.
        return mDate == another.mDate ? 0 : mDate < another.mDate ? 1 : -1;
    }

    public void setServerId(long theId) {
        mServerId = theId;
    }

    public long getServerId() {
        return mServerId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String theTitle) {
        mTitle = theTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String theDescription) {
        mDescription = theDescription;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long theDate) {
        mDate = theDate;
    }

    public boolean isBeacon() {
        return isBeacon;
    }

    public void setIsBeacon(boolean isBeacon) {
        this.isBeacon = isBeacon;
    }

    public String getLandingPageUrl() {
        // A null URL comes back as an empty string. Because of this, NotificationDao.update stores
        // "" rather than null for such rows.
        return landingPageUrl != null ? landingPageUrl : "";
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }
}
