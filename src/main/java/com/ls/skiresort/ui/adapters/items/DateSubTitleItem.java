/*
 * Report row of TYPE_DATE_SUB_TITLE that carries a title and an optional date, which can be
 * rendered as text.
 */
package com.ls.skiresort.ui.adapters.items;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSubTitleItem implements ReportItem {
    private String mTitle;
    private Date mDate;

    @Override
    public int getType() {
        return TYPE_DATE_SUB_TITLE;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * One formatter is shared by all instances and uses the default locale; it gives a zero-padded
     * month, an unpadded day, and 12-hour time with an AM/PM marker.
     */
    private static DateFormat mDateFormat = new SimpleDateFormat("MM/d/y hh:mm:ss aa");

    /**
     * When no date is set, this returns an empty string instead of failing.
     */
    public String getFormattedDate() {
        return mDate != null
                ? mDateFormat.format(mDate)
                : "";
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }
}
