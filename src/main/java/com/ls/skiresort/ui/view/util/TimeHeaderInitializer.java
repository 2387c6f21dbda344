/*
 * Adds a header inflated from a layout to a ListView or a HeaderGridView, and keeps it in mHeader
 * so that updateHeaderTime can refresh its time later. Each init method adds a header only while
 * the target has none. A header is built only when one is added, so a target that already has a
 * header leaves mHeader as it was. updateHeaderTime does nothing until some init call has built a
 * header.
 */
package com.ls.skiresort.ui.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.TimeHeaderView;

/**
 * Class for Util operation of adding header
 */
public class TimeHeaderInitializer {

    /**
     * Holds the most recently built header; it is replaced on each init call that adds a header.
     */
    private TimeHeaderView mHeader;

    public void initNotificationsHeader(ListView list, int titleId) {
        // Adds the header only while the list has none, so repeated calls do not stack headers.
        if (list.getHeaderViewsCount() == 0) {
            Context context = list.getContext();
            final int padding = (int) context.getResources().getDimension(R.dimen.padding10);

            TimeHeaderView header = initHeaderView(context, titleId);
            header.setPadding(padding, padding, padding, padding);
            // mHeader is the same object initHeaderView returned and padded above; passing false
            // makes the header row non-selectable.
            list.addHeaderView(mHeader, null, false);
        }
    }

    public void initHeader(HeaderGridView grid, int titleId) {
        // Skips everything, including inflating, when the grid already has a header.
        if (grid.getHeaderViewCount() == 0) {
            initHeaderView(grid.getContext(), titleId);
            grid.addHeaderView(mHeader);
        }
    }

    private TimeHeaderView initHeaderView(Context context, int titleId) {
        final LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout_* attributes are ignored, and the cast
        // requires the layout's root to be a TimeHeaderView.
        mHeader = (TimeHeaderView) inflater.inflate(R.layout.view_time_header, null);
        mHeader.setTitle(titleId);
        return mHeader;
    }

    public void updateHeaderTime(long time) {
        if (mHeader != null)
            mHeader.setTime(time);
    }
}
