/*
 * Shows a single park, with an image, title and description, taken from the ParkProxy's stored
 * park. The fragment supplies its whole root layout and attaches the swipe refresher to its
 * swipeContainer, so it has no swiping view. onActivityCreated reads the park, shows either the
 * content or the empty popup, and updateView fills the text once the image request finishes. A
 * refresh from onTabOpen runs the blocking park load in an AsyncTask, then re-reads the proxy and
 * redraws on the UI thread.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.xml.park.ParkProxy;
import com.ls.skiresort.model.xml.park.ParkVO;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

public class ParksMtHighFragment extends TabFragment {

    public static final String TAG = ParksMtHighFragment.class.getName();

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PARKS);
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_park_mthigh, container, false);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no swiping view; the content comes from onCreateRootView and the refresher is
        // attached to its swipeContainer.
        return null;
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(View rootView) {
        SwipeRefresher  swipeRefresher = new SwipeRefresher((SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer), this);
        // Swipe options are set before the refresher is handed back.
        swipeRefresher.initSwipeOptions();
        return swipeRefresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ParkProxy proxy = Model.INSTANCE.getParkProxy();
        ParkVO park = proxy.getPark();
        // Calls this class's setEmptyView(ParkVO), which shows either the content layout or the
        // empty popup.
        setEmptyView(park);
        updateView(park);
    }


    @Override
    public void onDestroy() {
        RequestManager.client().cancel("PARK");
        super.onDestroy();
    }

    void updateView(final ParkVO park) {
        // A null park loads nothing; setEmptyView has already shown the empty popup in that case.
        if (park != null) {
            VolleyImageView imgPhoto = (VolleyImageView) getView().findViewById(R.id.imgParks);
            String imageUrl = park.getImageUrl();
            // Title and description are filled only after the image request finishes, whether it
            // succeeds or fails, so the text never appears before the image result.
            VolleyLoader.loadWithCallback(imgPhoto, imageUrl, new VolleyImageView.ResponseObserver() {
                @Override
                public void onError(VolleyImageView view) {
                    fillMtHighParkView(park);
                }

                @Override
                public void onSuccess(VolleyImageView view) {
                    fillMtHighParkView(park);
                }
            }, true);
        }
    }

    private void fillMtHighParkView(ParkVO park) {
        // The image callback can arrive after the fragment has detached, so the views are touched
        // only while there is an activity.
        if (getActivity() != null) {
            TextView txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
            TextView txtDescription = (TextView) getView().findViewById(R.id.txtDescription);
            txtTitle.setText(park.getTitle());
            txtDescription.setText(park.getDecription());
        }
    }

    @Override
    public void onTabOpen() {
        // A refresh needs both needToRefresh() and the parks flag from PullSettings; when offline
        // only a message is shown.
        if (needToRefresh() && PullSettings.needRefreshParksScreen()) {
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
        // Only an automatic refresh clears the parks flag; a manual pull leaves it as it was.
        if (!isManualRefresh()) {
            PullSettings.setParksScreen(false);
        }

        RequestManager.client().cancel("PARK");

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The load blocks, so it runs in doInBackground; onPostExecute runs on the UI
                // thread.
                TTApi.loadAndSavePark();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // No result is passed back, so the view is redrawn from whatever the proxy now
                // holds, whether or not the load succeeded.
                if (getActivity() != null) {
                    hideSwipeProgress();
                    ParkProxy proxy = Model.INSTANCE.getParkProxy();
                    ParkVO park = proxy.getPark();
                    setEmptyView(park);
                    updateView(park);
                }
            }
        }.execute();
    }


    void setEmptyView(ParkVO park) {
        if (getActivity() != null) {
            View view = getView();
            // The content layout and the empty popup are switched together, so exactly one of them
            // is visible.
            if (park != null) {
                view.findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
                view.findViewById(R.id.popupEmptyData).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layoutContent).setVisibility(View.GONE);
                view.findViewById(R.id.popupEmptyData).setVisibility(View.VISIBLE);
            }
        }
    }
}
