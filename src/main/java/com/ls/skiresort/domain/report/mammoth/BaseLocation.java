/*
 * Holds one named base depth reading tied to a snow report by its id, and maps it to and from a
 * database row. getContentValues writes the snow report id, name and depth but leaves out _id,
 * while initialize reads all four columns back, putting _id into the entity id.
 * WeatherMammothProxy sets the snow report id after it saves the parent report, so the id must be
 * set before this row is written.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class BaseLocation extends AbstractEntity<Long> {

    /**
     * Foreign key to the owning SnowReport row; it stays 0 until a caller sets it.
     */
    private long mSnowReportId;

    private String mName;

    private String mDepth;

    @Override
    public ContentValues getContentValues() {

        final ContentValues result = new ContentValues();

        result.put("snow_report_id", mSnowReportId);
        result.put("name", mName);
        result.put("depth", mDepth);

        return result;
    }

    @Override
    public void initialize(final Cursor theCursor) {

        final int indexId = theCursor.getColumnIndex("_id");
        final int indexSnowReportId = theCursor.getColumnIndex("snow_report_id");
        final int indexName = theCursor.getColumnIndex("name");
        final int indexDepth = theCursor.getColumnIndex("depth");

        this.setId(theCursor.getLong(indexId));
        mSnowReportId = theCursor.getLong(indexSnowReportId);
        mName = theCursor.getString(indexName);
        mDepth = theCursor.getString(indexDepth);
    }

    public String getDepth() {
        return mDepth;
    }

    public void setDepth(final String depth) {
        mDepth = depth;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public long getSnowReportId() {
        return mSnowReportId;
    }

    public void setSnowReportId(final long snowReportId) {
        mSnowReportId = snowReportId;
    }
}
