/*
 * Report row of TYPE_SNOW_REPORT that carries snow amount, conditions and a snow message as plain
 * strings; each stays null until its setter is called.
 */
package com.ls.skiresort.ui.adapters.items;

public class SnowReportItem implements ReportItem {
    private String mSnow;
    private String mConditions;
    private String mSnowMessage;

    @Override
    public int getType() {
        return TYPE_SNOW_REPORT;
    }

    public String getSnow() {
        return mSnow;
    }

    public void setSnowMessage(String mSnowMessage) {
        this.mSnowMessage = mSnowMessage;
    }

    public String getSnowMessage() {
        return mSnowMessage;
    }

    public void setSnow(String snow) {
        mSnow = snow;
    }

    public String getConditions() {
        return mConditions;
    }

    public void setConditions(String conditions) {
        mConditions = conditions;
    }
}
