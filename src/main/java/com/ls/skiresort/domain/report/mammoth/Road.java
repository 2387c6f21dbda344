/*
 * Holds one road entry, a name and a description, tied to a Conditions row by mConditionId. It
 * acts both as a stored entity and as a ReportItem of type 3. The row form leaves out _id on write
 * and reads it back on load, and WeatherMammothProxy fills in the condition id from the newly
 * saved Conditions row before each save.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.adapters.items.ReportItem;

public class Road extends AbstractEntity<Long> implements ReportItem {

    private long mConditionId;

    private String mName;

    private String mDescription;

    /**
     * Type code 3 marks roads in the report list, apart from forecasts, which return 5.
     */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public ContentValues getContentValues() {

        final ContentValues result = new ContentValues();

        result.put("condition_id", mConditionId);
        result.put("name", mName);
        result.put("description", mDescription);

        return result;
    }

    @Override
    public void initialize(final Cursor theCursor) {

        final int indexId = theCursor.getColumnIndex("_id");
        final int indexConditionId = theCursor.getColumnIndex("condition_id");
        final int indexName = theCursor.getColumnIndex("name");
        final int indexDescription = theCursor.getColumnIndex("description");

        this.setId(theCursor.getLong(indexId));
        mConditionId = theCursor.getLong(indexConditionId);
        mName = theCursor.getString(indexName);
        mDescription = theCursor.getString(indexDescription);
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

    public long getConditionId() {
        return mConditionId;
    }

    public void setConditionId(final long conditionId) {
        mConditionId = conditionId;
    }
}
