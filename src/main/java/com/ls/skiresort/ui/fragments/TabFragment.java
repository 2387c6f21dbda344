/*
 * Base class for tab pages built on a swipe-refresh fragment. It holds back a tab-open request
 * until the fragment is attached and resumed. It sends both swipe and manual refreshes through one
 * connectivity check. It also keeps a flag that records whether any refresh was ever pulled, shown
 * or refused. Subclasses supply the title, onTabOpen and, if they need them, onRefreshSuccess and
 * the empty view. needToRefresh combines the running-refresh state with that flag, so subclasses
 * load automatically only before the first pull.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.utils.SwipeRefreshFragment;
import com.ls.skiresort.ui.view.empty.DefaultEmptyView;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

public abstract class TabFragment extends SwipeRefreshFragment {
    /**
     * Set when the view is torn down, so the next onResume can stop a progress indicator left
     * running from before.
     */
    private boolean mIsViewDestroyed = false;
    /**
     * Set by any refresh attempt, by shown progress and by the no-internet message. Nothing here
     * resets it, so needToRefresh stays false for the rest of this instance's life.
     */
    private boolean mWasPulled = false;
    private boolean mRefreshAfterInitialization = false;
    /**
     * Records an openTab call made while detached, so onResume can replay it.
     */
    private boolean mTriedToOpen = false;
    public abstract String onCreateTabTitle(Context theContext);

    /**
     * is called when tab is opened; if the fragment is not attached yet,
     * the call is deferred until it is resumed.
     */
    abstract void onTabOpen();


    /**
     * Runs onTabOpen at once only when an activity is attached. Otherwise it only marks the
     * request, so onTabOpen reached from here can rely on getActivity() being non-null.
     */
    public final void openTab(){
        if(getActivity() == null)
            mTriedToOpen = true;
        else
            onTabOpen();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mIsViewDestroyed && isRefreshing()){
            hideSwipeProgress();
        }
        mIsViewDestroyed = false;

        // A pending openTab and a requested post-initialization refresh both lead to a single
        // onTabOpen call. Both flags are then cleared, so one request fires once.
        if(mTriedToOpen || mRefreshAfterInitialization) {
            onTabOpen();
            mTriedToOpen = mRefreshAfterInitialization = false;
        }

    }

    @Override
    public final void onSwipeRefresh() {
        doRefresh();
    }

    @Override
    public final void onManualRefresh() {
        doRefresh();
    }

    /**
     * The swipe and manual refresh paths share this method. Offline, it shows a toast and stops
     * the spinner. Online, it hands off to onRefreshSuccess, which subclasses override to load
     * their data.
     */
    private void doRefresh(){
        mWasPulled = true;
        if(!NetworkHelper.isOnline(getActivity())) {
            PopUpHelper.showToast(getActivity().getBaseContext(), R.string.internet_not_found);
            hideSwipeProgress();

        }else{
            onRefreshSuccess();
        }
    }

    void onRefreshSuccess(){

    }

    @Override
    public void showSwipeProgress() {
        super.showSwipeProgress();
        mWasPulled = true;
    }

    void setEmptyView(AbsListView view){
        setEmptyView(view,onCreateEmptyView());
    }

    protected View onCreateEmptyView() {
        return new DefaultEmptyView(getActivity().getBaseContext());
    }

    public void showNoInternetMessage(){
        PopUpHelper.showToast(getActivity().getBaseContext(), R.string.internet_not_found);
        mWasPulled = true;
    }

    /**
     * True only when no refresh is running and none was ever pulled, for example on the very first
     * automatic tab open.
     */
    public boolean needToRefresh() {
        return !isRefreshing() && !wasPulled();
    }

    public boolean wasPulled(){
        return mWasPulled;
    }

    public void setRefreshAfterInitialization(boolean refreshAfterInitialization) {
        mRefreshAfterInitialization = refreshAfterInitialization;
    }


    public boolean onBackKeyPressed(){
        return false;
    }
}
