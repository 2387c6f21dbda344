/*
 * Shows the stored notifications in a list, refreshes them from the server, and lets the user
 * delete a selection through an action mode. loadNotifications reads from the EventsProxy on a
 * background thread and sorts the result. onNotificationsLoaded then posts it to the UI thread,
 * where updateList either builds the adapter or swaps its data. A refresh starts from onResume
 * when PullSettings asks for one; onRefreshSuccess reloads beacons and notifications, resets
 * badges and counters, and reloads the list on success. Delete mode is active exactly while
 * mActionMode is non-null: a long press starts it, and action_delete removes the checked items
 * from the proxy and the adapter.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.adapters.NotificationsAdapter;
import com.ls.skiresort.ui.view.empty.NotificationsEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;

import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends TabFragment {

    public final static String TAG = NotificationsFragment.class.getName();

    /**
     * Created in initView before the first load, so updateList and updateHeader can use it when
     * the list is first built.
     */
    private TimeHeaderInitializer mHeaderInitializer;
    /**
     * Null until the first updateList and set back to null in onDestroy; updateList rebuilds it
     * whenever it is null.
     */
    private NotificationsAdapter mNotificationsAdapter;
    /**
     * Non-null only while the delete action mode is shown; isDeleteMode reads this field and
     * nothing else.
     */
    private ActionMode mActionMode;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.NOTIFICATIONS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_notifications, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyView((AbsListView)getView().findViewById(R.id.pullRefreshListNotifications));
        initView();
    }

    @Override
    public void onDestroy() {
        // Dropping the adapter makes the next updateList build a new one with fresh listeners
        // instead of reusing this one.
        mNotificationsAdapter = null;
        RequestManager.client().cancel("Notifications");
        super.onDestroy();
    }

    void initView() {
        mHeaderInitializer = new TimeHeaderInitializer();
        loadNotifications();
    }

    @Override
    void onTabOpen() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when no refresh is running and PullSettings asks for one; when offline it
        // shows a message and sends no request.
        if (!isRefreshing() && PullSettings.needRefreshNotificationScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // Only an automatic refresh clears the pending flag; a manual pull leaves the flag as it
        // was.
        if (!isManualRefresh()) {
            PullSettings.setNotificationScreen(false);
        }

        // Cancels any pending requests under both tags before new loads are issued, so two loads
        // of the same kind do not overlap.
        RequestManager.client().cancel("Notifications");
        RequestManager.client().cancel("Beacons");

        // The beacons load has no callback; the screen is updated only from the notifications
        // response.
        TTApi.loadAndSaveBeaconsAsync();
        TTApi.loadAndSaveNotificationsAsync(new RequestCallback<List<Notification>>() {
            @Override
            public void onResponse(@NonNull final ServerResponse<List<Notification>> response) {
                // The response can arrive after the fragment has detached, so UI work is skipped
                // when there is no activity. Otherwise it is posted to the UI thread because it
                // touches views. The cast assumes the host is a TabsActivity.
                final TabsActivity activity = (TabsActivity) getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Badges, the unread count and the progress spinner are reset whether
                            // or not the request succeeded; the list is re-read from the proxy
                            // only on success.
                            activity.resetTabBadges();
                            Model.INSTANCE.getEventsProxy().clearNotificationsCount(getActivity());
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                loadNotifications();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected View onCreateEmptyView() {
        // The empty view's header shows the proxy's last notifications update time, the same value
        // updateHeader puts into the list header.
        NotificationsEmptyView view = new NotificationsEmptyView(getActivity().getBaseContext());
        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        view.initHeader(R.string.PUSH_NOTIFICATIONS, eventsProxy.getLastNotificationsUpdateTime());
        return view;
    }

    /**
     *  load notifications and fill list
     */
    private void loadNotifications() {
        // The read and sort run on a new thread. Collections.sort uses the natural ordering of
        // Notification and sorts the returned list in place.
        hideSwipeProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventsProxy proxy = Model.INSTANCE.getEventsProxy();
                final List<Notification> list = proxy.getNotifications();
                Collections.sort(list);
                // Skips delivery when the fragment has already detached; onNotificationsLoaded
                // checks again because detaching can happen between the two checks.
                if (getActivity() != null) {
                    onNotificationsLoaded(list);
                }
            }
        }).start();
    }

    /**
     * update view
     * @param list of {@link Notification}
     */
    private void onNotificationsLoaded(final List<Notification> list) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateList(list);
            }
        });
    }

    private void updateList(List<Notification> list) {
        // Only the first call for a given list view builds the adapter, header and listeners.
        // Later calls just swap the data, so listeners and header are attached once per view.
        ListView view = (ListView)getView().findViewById(R.id.pullRefreshListNotifications);
        if (mNotificationsAdapter == null || view.getAdapter() == null) {
            mNotificationsAdapter = new NotificationsAdapter(getActivity().getBaseContext(), list);
            // The header is set up and its time filled before setAdapter, so it is in place when
            // the adapter is attached.
            mHeaderInitializer.initNotificationsHeader(view, R.string.PUSH_NOTIFICATIONS);
            updateHeader();
            view.setAdapter(mNotificationsAdapter);
            view.setOnItemClickListener(mItemClickListener);
            view.setOnItemLongClickListener(mLongClickListener);
        } else {
            mNotificationsAdapter.setData(list);
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // A beacon notification with a non-empty landing page opens BrowserActivity with its
            // title and URL as extras.
            Notification notification = mNotificationsAdapter.getItem((int) id);
            if( notification.isBeacon() && !TextUtils.isEmpty(notification.getLandingPageUrl()) ){
                Intent browserIntent = new Intent(getActivity(), BrowserActivity.class);
                browserIntent.putExtra("extra.title", notification.getTitle());
                browserIntent.putExtra("extra.url", notification.getLandingPageUrl());
                startActivity(browserIntent);
            }
            // This check does not depend on the browser branch, so in delete mode a tap on such a
            // beacon both opens the page and changes the selection.
            if (isDeleteMode()) {
                mNotificationsAdapter.setNewSelection((int) id);
            }
        }
    };

    private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // When already in delete mode the long press returns false and leaves the event
            // unconsumed.
            boolean handled = false;
            if (!isDeleteMode()) {
                handled = true;
                setDeleteMode();
                // The long-pressed item becomes the first selection of the new action mode.
                mNotificationsAdapter.setNewSelection((int) id);
            }
            return handled;
        }
    };

    private void setDeleteMode() {
        FragmentActivity activity = getActivity();
        // The action mode can only be started from an AppCompatActivity; with any other host
        // mActionMode stays null and delete mode is never entered.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appAct = (AppCompatActivity) activity;
            mActionMode = appAct.startSupportActionMode(mCallback);
        }
    }

    private ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.delete_menu, menu);
            // Returning true lets the action mode start with the delete menu.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            boolean handled = false;
            if (menuItem.getItemId() == R.id.action_delete) {
                // The checked items are fetched before removeAllSelected runs and handed to a
                // background removal from the proxy. The adapter drops them right away without
                // waiting for storage, then setNormalMode closes the mode.
                removeNotifications(mNotificationsAdapter.getCurrentCheckedItems());
                mNotificationsAdapter.removeAllSelected();
                setNormalMode();
                handled = true;
            }
            return handled;
        }

        private void removeNotifications(final List<Notification> currentCheckedItems) {
            // The removal has no completion callback, so nothing on screen waits for it.
            Thread removeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    EventsProxy proxy = Model.INSTANCE.getEventsProxy();
                    proxy.removeNotifications(currentCheckedItems);
                }
            });
            removeThread.start();
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Also called when the user closes the mode without deleting, so the selection is
            // cleared on every exit path.
            mActionMode = null;
            mNotificationsAdapter.clearSelection();
        }
    };

    private void setNormalMode() {
        // Does nothing outside delete mode, which keeps mActionMode.finish from being called on
        // null.
        if (isDeleteMode()) {
            mActionMode.finish();
            mActionMode = null;
            mNotificationsAdapter.clearSelection();
        }
    }

    private boolean isDeleteMode() {
        return mActionMode != null;
    }

    private void updateHeader() {
        EventsProxy proxy = Model.INSTANCE.getEventsProxy();
        mHeaderInitializer.updateHeaderTime(proxy.getLastNotificationsUpdateTime());
    }
}
