/*
 * Holds one forecast entry (name, description, Fahrenheit temperature and icon) linked to a
 * Conditions row through mConditionId. It serves both as a database entity and as a ReportItem for
 * the report list. getContentValues leaves out _id while initialize restores it, and
 * WeatherMammothProxy sets the condition id from the saved parent before saving this row.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.adapters.items.ReportItem;

public class ForecastMammoth extends AbstractEntity<Long> implements ReportItem {

    /**
     * Id of the owning Conditions row; 0 until set.
     */
    private long mConditionId;

    private String mName;

    private String mDescription;

    private String mTempF;

    private String mIcon;

    /**
     * Fixed type code for the report list; Road returns 3, so the two kinds of item can be told
     * apart.
     */
    @Override
    public int getType() {
        return 5;
    }

    @Override
    public ContentValues getContentValues() {

        final ContentValues result = new ContentValues();

        result.put("condition_id", mConditionId);
        result.put("name", mName);
        result.put("description", mDescription);
        result.put("temp_f", mTempF);
        result.put("icon", mIcon);

        return result;
    }

    @Override
    public void initialize(final Cursor theCursor) {

        final int indexId = theCursor.getColumnIndex("_id");
        final int indexConditionId = theCursor.getColumnIndex("condition_id");
        final int indexName = theCursor.getColumnIndex("name");
        final int indexDescription = theCursor.getColumnIndex("description");
        final int indexTempF = theCursor.getColumnIndex("temp_f");
        final int indexIcon = theCursor.getColumnIndex("icon");

        this.setId(theCursor.getLong(indexId));
        mConditionId = theCursor.getLong(indexConditionId);
        mName = theCursor.getString(indexName);
        mDescription = theCursor.getString(indexDescription);
        mTempF = theCursor.getString(indexTempF);
        mIcon = theCursor.getString(indexIcon);
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String description) {
        mDescription = description;
    }

    public String getTempF() {
        return mTempF;
    }

    public void setTempF(final String tempF) {
        mTempF = tempF;
    }

    public String getIcon() {
        return mIcon;
    }

    /**
     * Prefixes the stored icon with WeatherMammoth.BASE_ICONS_URL by plain string concatenation,
     * the same way Conditions builds its current icon.
     */
    public String getIconFull() {
        return WeatherMammoth.BASE_ICONS_URL + mIcon;
    }

    public void setIcon(final String icon) {
        mIcon = icon;
    }

    public long getConditionId() {
        return mConditionId;
    }

    public void setConditionId(final long conditionId) {
        mConditionId = conditionId;
    }
}
