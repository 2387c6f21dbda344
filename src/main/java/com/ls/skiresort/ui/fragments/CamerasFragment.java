/*
 * Tab fragment that shows resort cameras in a grid with a last-update header and refreshes them
 * from the network. requestCounter gates rebuilding: updateView refills the grid only when the
 * counter equals mapIdsAmount, and then resets it to 0. initView sets the counter to the full
 * amount, so cached cameras show at once. After that, each successful load adds one, capped at the
 * amount. With three map ids, three successful loads are needed before the grid is rebuilt. With
 * zero ids the cap keeps the counter at 0, so every success rebuilds.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.ui.adapters.CamsAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class CamerasFragment extends TabFragment {

    public static final String TAG = CamerasFragment.class.getName();

    private TimeHeaderInitializer mHeaderInitializer;
    private int requestCounter = 0;
    private int mapIdsAmount = 0;
    /**
     * Taken from the Model singleton when the fragment is constructed and used for both camera
     * data and the last-update time.
     */
    private final CamerasProxy mCamerasProxy = Model.INSTANCE.getCamerasProxy();

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.CAMS);
    }

    @Override
    public void onDestroy() {
        // Clears the camera image memory cache, then cancels requests tagged "Cameras" on a
        // background thread before the fragment finishes destruction.
        VolleyLoader.clearCamerasMemoryCache();
        new AsyncTask<Void, Void, Void>() {
            
            @Override
            protected Void doInBackground(Void... params) {
                RequestManager.client().cancel(new Tag("Cameras"));
                return null;
            }
        }.execute();
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_cams, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView, which copies it into requestCounter.
        mapIdsAmount = Model.INSTANCE.getProfileProxy().getAllExistedMapIds().size();
        initView();
    }

    void initView() {
        mHeaderInitializer = new TimeHeaderInitializer();
        HeaderGridView gridView = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridCams);
        setEmptyView(gridView);
        requestCounter = mapIdsAmount;
        updateView();
    }

    @Override
    public void onTabOpen() {
        VolleyLoader.clearCamerasMemoryCache();
        // Refreshes only when needToRefresh allows it; when offline it shows a message and starts
        // no request.
        if (needToRefresh()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending refresh flag in PullSettings forces a reload on resume, with the same offline
        // handling as opening the tab.
        if (PullSettings.needRefreshCamsScreen()) {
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
        // A manual refresh clears the pending camera-screen refresh flag.
        if (isManualRefresh()) {
            PullSettings.setCamsScreen(false);
        }
        // Cancels any earlier camera requests before starting a new load.
        RequestManager.client().cancel("Cameras");
        TTApi.loadAndSaveCamerasAsync(new RequestCallback<List<Camera>>() {
            @Override
            public void onResponse(@NonNull final ServerResponse<List<Camera>> response) {
                // The fragment may have detached before the response arrives; in that case the
                // result is dropped, otherwise views are touched only on the UI thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                // Math.min keeps the counter from passing mapIdsAmount, since only
                                // an exact match triggers a rebuild.
                                requestCounter = Math.min(requestCounter + 1, mapIdsAmount);
                                updateView();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected View onCreateEmptyView() {
        LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        view.initHeader(R.string.CAMS, mCamerasProxy.getLastUpdateTime());
        return view;
    }

    void updateView() {
        List<Camera> cameras = mCamerasProxy.getAllCameras();
        // An empty camera list leaves the grid and counter untouched, so the empty view set in
        // initView stays in place.
        if (cameras.size() > 0 && requestCounter == mapIdsAmount) {
            HeaderGridView gridView = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridCams);
            mHeaderInitializer.initHeader(gridView, R.string.CAMS);
            updateHeader();

            CamsAdapter adapter = new CamsAdapter(getActivity(), cameras);
            gridView.setAdapter(adapter);

            updateHeader();
            requestCounter = 0;
        }
    }

    private void updateHeader() {
        mHeaderInitializer.updateHeaderTime(mCamerasProxy.getLastUpdateTime());
    }
}
