/*
 * Report row of TYPE_GRAY_TITLE that holds only a title string.
 */
package com.ls.skiresort.ui.adapters.items;

public class TitleGreyItem implements ReportItem {
    private String mTitle;

    @Override
    public int getType() {
        return TYPE_GRAY_TITLE;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
