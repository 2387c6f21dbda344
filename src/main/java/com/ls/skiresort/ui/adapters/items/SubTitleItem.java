/*
 * Report row of TYPE_SUB_TITLE that holds only a title string.
 */
package com.ls.skiresort.ui.adapters.items;

public class SubTitleItem implements ReportItem {
    private String mTitle;

    @Override
    public int getType() {
        return TYPE_SUB_TITLE;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
