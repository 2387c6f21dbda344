package com.ls.skiresort.ui.adapters.items;

/**
 * Report row with a title, returned as TYPE_TITLE.
 */
public class TitleItem implements ReportItem {

    private String mTitle;

    @Override
    public int getType() {
        return TYPE_TITLE;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
