/*
 * Shows the photos tab as a grid filled from the URL list that GalleryHelper returns. On activity
 * creation it records how many map ids the profile holds and sets the request counter to that
 * number, so the first updateView can show photos already stored. A refresh starts from onTabOpen
 * or onResume when the photos refresh flag is set and the device is online; onRefreshSuccess then
 * cancels pending "Photos" requests and starts an async photo load. Each successful response
 * raises the counter on the UI thread and calls updateView, which rebuilds the grid only when the
 * URL list is non-empty and the counter equals the map id count, then resets the counter to 0.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.skiresort.ui.adapters.PhotoAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class PhotosFragment extends TabFragment {

    public static final String TAG = PhotosFragment.class.getName();

    /**
     * Created in initView before the first updateView, which uses it to set up the grid header and
     * its update time; updateView must not run before it exists.
     */
    private TimeHeaderInitializer mHeaderInitializer;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PHOTOS);
    }

    /**
     * The grid is filled only when this counter equals the number of map ids
     */
    private int requestCounter = 0;
    /**
     * Target value for requestCounter, read once in onActivityCreated from the profile's map ids.
     */
    private int mapIdsAmount = 0;


    @Override
    public void onDestroy() {
        // clear the image loader's cache and cancel pending photo requests
        VolleyLoader.clearImagesMemoryCache();
        // Uses the same "Photos" tag as onRefreshSuccess, so a photo load still in flight is
        // dropped when the fragment goes away.
        RequestManager.client().cancel("Photos");
        super.onDestroy();
    }


    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_photos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView, which copies this value into requestCounter.
        mapIdsAmount = Model.INSTANCE.getProfileProxy().getAllExistedMapIds().size();

        // init the components of the view separately
        initView();
    }


    /**
     * Initialization of Photos tab components
     */
    void initView() {

        mHeaderInitializer = new TimeHeaderInitializer();

        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshGridPhotos));

        // Seeding the counter with the map id count makes the following updateView pass its count
        // check, so photos already stored show at once without waiting for the network.
        requestCounter = mapIdsAmount;

        // all data are here let's fill views
        updateView();

    }

    @Override
    public void onTabOpen() {
        // On tab open, both needToRefresh() and the photos refresh flag must hold; when offline,
        // only a message is shown and no request starts.
        if (needToRefresh() && PullSettings.needRefreshPhotosScreen()) {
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
        // Unlike onTabOpen, resuming checks only the photos refresh flag.
        if (PullSettings.needRefreshPhotosScreen()) {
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
        // Only an automatic refresh clears the flag; after a manual pull the flag keeps its value.
        if (!isManualRefresh()) {
            // clearing the refresh flag
            PullSettings.setPhotosScreen(false);
        }
        // Drops any earlier pending request with the same tag before starting a new load.
        RequestManager.client().cancel("Photos");
        TTApi.loadAndSavePhotosAsync(new RequestCallback<List<Photo>>() {
            @Override
            public void onResponse(@NonNull final ServerResponse<List<Photo>> response) {
                // The callback can arrive after the fragment has left its activity; then
                // getActivity() is null and the response is ignored, because the view updates need
                // the activity's UI thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is hidden whether or not the load succeeded, but only a
                            // success raises the counter and tries to rebuild the grid.
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                requestCounter++;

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
        // The empty view's header shows the photos proxy's last update time.
        view.initHeader(R.string.PHOTOS, Model.INSTANCE.getPhotosProxy().getLastUpdateTime());
        return view;
    }


    /**
     * Sets up view with all correct data
     */
    void updateView() {
        List<String> ulrList = GalleryHelper.getPhotoUrlList();
        // Example: with one map id, a fill resets the counter to 0; one successful response brings
        // it to 1, which matches, so the grid is rebuilt. An empty URL list leaves the grid and
        // the counter unchanged.
        if (!ulrList.isEmpty() && requestCounter == mapIdsAmount) {
            HeaderGridView gridView = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridPhotos);
            // A new adapter is built on each fill from the current URL list.
            PhotoAdapter adapter = new PhotoAdapter(getActivity(), ulrList, PhotoAdapter.Type.PHOTOS);
            mHeaderInitializer.initHeader(gridView,R.string.PHOTOS);
            updateHeader();
            gridView.setAdapter(adapter);
            // Reset so the next rebuild must wait for fresh successful responses to bring the
            // counter back up to the map id count.
            requestCounter = 0;
        }
    }

    private void updateHeader() {
        PhotosProxy proxy = Model.INSTANCE.getPhotosProxy();
        mHeaderInitializer.updateHeaderTime(proxy.getLastUpdateTime());
    }
}
