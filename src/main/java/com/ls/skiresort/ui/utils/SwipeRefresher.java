/*
 * Owns a main SwipeRefreshLayout and an optional second one that hosts an empty view, and keeps
 * both in step. Content added to either layout gets the shared color scheme and, if one was given,
 * the refresh listener. Progress and enabled state are set on the main layout always, and on the
 * empty-view layout only once an empty view has been set; some calls also require that layout to
 * be visible.
 */
package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class SwipeRefresher {

    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRefreshLayout mEmptyViewLayout;
    private View mEmptyView;
    private SwipeRefreshLayout.OnRefreshListener mListener;

    public SwipeRefresher(SwipeRefreshLayout refreshLayout) {
        // The main layout is mandatory; the empty-view layout and the listener may stay null.
        if(refreshLayout == null) {
            throw new IllegalArgumentException("SwipeRefreshLayout can not be null !");
        }
        this.mRefreshLayout = refreshLayout;
        // Kept for inflating layout resources.
        this.mContext = refreshLayout.getContext();
    }

    public SwipeRefresher(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout emptyViewLayout) {
        this(refreshLayout);
        this.mEmptyViewLayout = emptyViewLayout;
    }

    public SwipeRefresher(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        this(refreshLayout);
        this.mListener = listener;
    }

    public SwipeRefresher(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout emptyViewLayout,
                          SwipeRefreshLayout.OnRefreshListener listener) {
        this(refreshLayout, emptyViewLayout);
        this.mListener = listener;
    }

    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attach false gives the view layout params from its parent type
        // without adding it; it is added in the next call.
        View view = inflater.inflate(layoutResID, mRefreshLayout, false);
        setContentView(view);
    }

    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams());
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(mRefreshLayout, view, params);
    }

    private void setContentView(SwipeRefreshLayout layout, View view, ViewGroup.LayoutParams params) {
        // Null params, as from a view never attached, fall back to addView's defaults.
        if (params != null) {
            layout.addView(view, params);
        } else {
            layout.addView(view);
        }
        // Applied on every addition, so the listener and colors are set again each time content is
        // added.
        initSwipeOptions(layout);
    }

    public void setEmptyView(AbsListView listView, View view) {
        if(mEmptyViewLayout == null) {
            throw new IllegalArgumentException("EmptyViewLayout can not be null !");
        }
        // Only one empty view is kept; a new one replaces the previous.
        if(mEmptyView != null) {
            mEmptyViewLayout.removeView(mEmptyView);
        }
        setContentView(mEmptyViewLayout, view, view.getLayoutParams());
        // The list shows or hides the whole empty-view layout depending on whether its adapter is
        // empty, not the inner view.
        listView.setEmptyView(mEmptyViewLayout);
        mEmptyView = view;
    }


    public void initSwipeOptions() {
        initSwipeOptions(mRefreshLayout);
    }

    private void initSwipeOptions(SwipeRefreshLayout layout) {
        if(layout != null) {
            setAppearance(layout);
        }
        if (mListener != null) {
            layout.setOnRefreshListener(mListener);
        }
    }

    private void setAppearance(SwipeRefreshLayout layout) {
        // Implement Swipe Refresh options here
        layout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                             android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    public void showSwipeProgress() {
        setRefreshing(mRefreshLayout, true);
        // Progress is only started on the empty layout while it is visible, so one shown later
        // keeps whatever state it had.
        if(isEmptyViewVisible()) {
            setRefreshing(mEmptyViewLayout, true);
        }
    }

    public void hideSwipeProgress() {
        setRefreshing(mRefreshLayout, false);
        // Stopping needs no visibility check, so a hidden empty layout that was left spinning is
        // cleared too.
        if(mEmptyViewLayout != null && mEmptyView != null) {
            setRefreshing(mEmptyViewLayout, false);
        }
    }

    private void setRefreshing(final SwipeRefreshLayout view, final boolean refreshing) {
        // Applied through the view's message queue
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setRefreshing(refreshing);
            }
        });
    }

    public boolean isRefreshing() {
        // Reads only the main layout.
        return mRefreshLayout.isRefreshing();
    }


    public void enableSwipe() {
        mRefreshLayout.setEnabled(true);
        // Re-enabled whether or not the empty layout is visible, unlike disableSwipe.
        if(mEmptyViewLayout != null && mEmptyView != null) {
            mEmptyViewLayout.setEnabled(true);
        }
    }

    public void disableSwipe() {
        mRefreshLayout.setEnabled(false);
        if(isEmptyViewVisible()) {
            mEmptyViewLayout.setEnabled(false);
        }
    }

    private boolean isEmptyViewVisible() {
        // Requires the layout, a set empty view and VISIBLE; INVISIBLE or GONE count as not shown.
        return mEmptyViewLayout != null && mEmptyView != null && mEmptyViewLayout.getVisibility() == View.VISIBLE;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public SwipeRefreshLayout getEmptyViewLayout() {
        return mEmptyViewLayout;
    }
}
