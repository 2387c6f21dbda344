/*
 * Places a subclass's content view inside a swipe-to-refresh container and routes refresh events
 * back to the subclass. onCreateView builds the root and a SwipeRefresher over its two containers
 * and asks the subclass for the swiping view, which is added to the refresher in
 * onActivityCreated. showSwipeProgress marks a refresh as manual, and hideSwipeProgress clears
 * that mark and turns swiping back on. onRefresh disables swiping and calls onManualRefresh or
 * onSwipeRefresh according to the mark.
 */
package com.ls.skiresort.ui.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ls.skiresort.R;

public abstract class SwipeRefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * True between showSwipeProgress and hideSwipeProgress.
     */
    private boolean mIsManualRefresh;
    private SwipeRefresher mSwipeRefresher;
    private View mSwipingView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = onCreateRootView(inflater, container, savedInstanceState);
        if(rootView == null) {
            throw new IllegalArgumentException("onCreateRootView() should return not null view");
        }
        // The refresher exists only from here on; the progress and swipe methods below require
        // onCreateView to have run.
        mSwipeRefresher = onCreateSwipeRefresher(rootView);
        // May return null, in which case no content is added.
        mSwipingView = onCreateSwipingView(inflater, container, savedInstanceState);
        return rootView;
    }

    public abstract View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for layout params but not attached; the fragment
        // framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.activity_swipe_refresh, container, false);
        return rootView;
    }

    public SwipeRefresher onCreateSwipeRefresher(View rootView) {
        // The root must contain both containers; passing this fragment as the listener routes
        // swipes to onRefresh.
        return new SwipeRefresher((SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer),
                (SwipeRefreshLayout) rootView.findViewById(R.id.emptyViewContainer), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mSwipingView != null)
            mSwipeRefresher.setContentView(mSwipingView);
    }

    /**
     * Dispatches the refresh to {@link #onManualRefresh()} or {@link #onSwipeRefresh()}.
     * Override {@link #onSwipeRefresh()} to implement next refresh actions.
     */
    @Override
    public final void onRefresh() {
        // Swiping stays off until hideSwipeProgress re-enables it, so another swipe cannot start a
        // second refresh meanwhile.
        disableSwipe();
        if(mIsManualRefresh) {
            onManualRefresh();
        }
        else {
            onSwipeRefresh();
        }
    }

    /**
     * Override this method in child fragment to do some actions after refresh by default instead of {@link #onRefresh()}
     */
    public void onSwipeRefresh() {}

    public void onManualRefresh() {}

    public boolean isRefreshing() {
        return mSwipeRefresher.isRefreshing();
    }

    public void showSwipeProgress() {
        mSwipeRefresher.showSwipeProgress();
        mIsManualRefresh = true;
    }

    public void hideSwipeProgress() {
        mSwipeRefresher.hideSwipeProgress();
        mIsManualRefresh = false;
        enableSwipe();
    }

    public void disableSwipe() {
        mSwipeRefresher.disableSwipe();
    }

    public void enableSwipe() {
        mSwipeRefresher.enableSwipe();
    }

    public final void setEmptyView(AbsListView listView, View view) {
        mSwipeRefresher.setEmptyView(listView, view);
    }

    public final SwipeRefresher getSwipeRefresher() {
        return mSwipeRefresher;
    }

    public boolean isManualRefresh() {
        return mIsManualRefresh;
    }
}
