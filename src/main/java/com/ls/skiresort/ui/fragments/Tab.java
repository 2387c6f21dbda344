package com.ls.skiresort.ui.fragments;

import android.content.Context;

/**
 * A screen shown as a tab.
 */
public interface Tab {
    /**
     * Gets the tab name
     *
     * @return String with Tab name
     */
    public String getTabTitle(Context theContext);

    /**
     * Called when the tab is opened (maybe several times)
     */
    public void onTabOpen();
}
