/*
 * Value object for one stored map transform table record: points ga and gb, the table's width and
 * height, and a timestamp. getContentValues adds these to the base class values under the columns
 * ga_x, ga_y, gb_x, gb_y, table_width, table_height and timestamp. initialize reads the same
 * columns back from a Cursor, so the column names in both methods must stay in step.
 */
package com.ls.skiresort.model.xml.getmaptransformtable;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.logger.L;
import com.ls.skiresort.database.model.BaseMapTransformVO;
import com.ls.skiresort.utils.PointD;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;


public class MapTransformTableInfoVO extends BaseMapTransformVO{
    public static final String DATE_FORMAT = "yyyy'-'MM'-'dd HH':'mm':'ss";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is used only inside a
     * synchronized block on itself.
     */
    private static final DateFormat FORMATTER = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Kept as epoch milliseconds. getTimestamp builds a new Date on each call, so changing the
     * returned Date does not change this field.
     */
    private long timestamp;
    private PointD ga;
    private PointD gb;
    private int tableWidth;
    private int tableHeight;

    public Date getTimestamp() {
        return new Date(timestamp);
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp.getTime();
    }

    public PointD getGa() {
        return ga;
    }

    public void setGa(PointD ga) {
        this.ga = ga;
    }

    public PointD getGb() {
        return gb;
    }

    public void setGb(PointD gb) {
        this.gb = gb;
    }

    public int getTableWidth() {
        return tableWidth;
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    public int getTableHeight() {
        return tableHeight;
    }

    public void setTableHeight(int tableHeight) {
        this.tableHeight = tableHeight;
    }

    @Override
    public ContentValues getContentValues() {
        // Written with the same pattern that FORMATTER parses in initialize, as yyyy-MM-dd
        // HH:mm:ss text. Milliseconds are dropped, so a stored and reloaded timestamp keeps whole
        // seconds only.
        String timeStamp = android.text.format.DateFormat.format(DATE_FORMAT, getTimestamp()).toString();
        ContentValues initialValues = super.getContentValues();
        initialValues.put("ga_x", getGa().x);
        initialValues.put("ga_y", getGa().y);
        initialValues.put("gb_x", getGb().x);
        initialValues.put("gb_y", getGb().y);
        initialValues.put("table_width", getTableWidth());
        initialValues.put("table_height", getTableHeight());
        initialValues.put("timestamp", timeStamp);
        return initialValues;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // The base class reads its own columns first; the fields below come from this record's
        // extra columns.
        super.initialize(theCursor);

        double gax = theCursor.getDouble(theCursor.getColumnIndex("ga_x"));
        double gay = theCursor.getDouble(theCursor.getColumnIndex("ga_y"));

        double gbx = theCursor.getDouble(theCursor.getColumnIndex("gb_x"));
        double gby = theCursor.getDouble(theCursor.getColumnIndex("gb_y"));

        int width = theCursor.getInt(theCursor.getColumnIndex("table_width"));
        int height = theCursor.getInt(theCursor.getColumnIndex("table_height"));

        String timeStampAsStr = theCursor.getString(theCursor.getColumnIndex("timestamp"));
        Date timeStampAsDate = null;
        // On a ParseException only a log line with the raw text is written, and timeStampAsDate
        // stays null.
        try {
            synchronized (FORMATTER) {
                timeStampAsDate = FORMATTER.parse(timeStampAsStr);
            }
        } catch (ParseException e) {
            L.e("Error parsing timestamp. Time stamp = " + timeStampAsStr);
        }

        setId(id);
        setGa(new PointD(gax, gay));
        setGb(new PointD(gbx, gby));

        setTableWidth(width);
        setTableHeight(height);

        setTimestamp(timeStampAsDate);
    }
}
