/*
 * A header that shows a title and a "last update" line. The time format follows the device's 12-
 * or 24-hour setting. update sets both at once.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.R;

import java.text.SimpleDateFormat;

public class TimeHeaderView extends RelativeLayout {

    private TextView mTxtTitle;
    private TextView mTxtTime;

    public TimeHeaderView(Context theContext) {
        super(theContext);

        initView(theContext);
    }

    public TimeHeaderView(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);

        initView(theContext);
    }

    private void initView(Context theContext) {
        inflate(theContext, R.layout.merge_time_header, this);

        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtTime = (TextView) findViewById(R.id.txtTime);
    }

    public void setTitle(int theTitleId) {
        mTxtTitle.setText(theTitleId);
    }

    public void setTime(long theTime) {
        Context context = getContext();

        boolean is24 = DateFormat.is24HourFormat(context);
        // "kk" gives hours 1-24 and "hh ... a" gives hours 1-12 with an AM/PM marker, so 1:05 PM
        // shows as "13:05" or "01:05 PM". The formatter takes the long as epoch milliseconds and
        // uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(is24 ? "MM/d/yy kk:mm" : "MM/d/yy hh:mm a");
        mTxtTime.setText(context.getString(R.string.LAST_UPDATE) + " " + sdf.format(theTime));
    }

    /**
     * Apply content to header
     */
    public void update(int theTitleId, long theTime) {
        setTitle(theTitleId);
        setTime(theTime);
    }
}
