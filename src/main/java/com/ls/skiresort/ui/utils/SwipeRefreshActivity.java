/*
 * Wraps the activity's content in a SwipeRefreshLayout: onCreate installs the wrapper layout, and
 * the overridden setContentView methods hand content to a SwipeRefresher that adds it inside the
 * wrapper. Subclasses must call setContentView only after super.onCreate, since the refresher is
 * made there.
 */
package com.ls.skiresort.ui.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.R;

public class SwipeRefreshActivity extends FragmentActivity {

    private SwipeRefresher mSwipeRefresher;

    /**
     * Swiping invokes this listener, which does nothing.
     */
    private SwipeRefreshLayout.OnRefreshListener mListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject SwipeRefreshLayout into the activity
        super.setContentView(R.layout.activity_swipe_refresh);

        mSwipeRefresher = new SwipeRefresher(
                (SwipeRefreshLayout) findViewById(R.id.swipeContainer), mListener);
    }

    @Override
    public void setContentView(int layoutResID) {
        mSwipeRefresher.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        // Uses the view's own layout params; if they are null the refresher adds the view with
        // defaults.
        mSwipeRefresher.setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mSwipeRefresher.setContentView(view, params);
    }
}
