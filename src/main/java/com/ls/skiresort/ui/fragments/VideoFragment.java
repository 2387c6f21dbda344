/*
 * Shows videos in a header grid whose header carries the last update time. On activity creation, a
 * background AsyncTask reads all stored videos from the videos proxy while swipe is disabled. It
 * then creates the adapter and scrolls back to the position saved in onSaveInstanceState. A
 * refresh cancels pending "Videos" requests, downloads and saves the videos, and on success runs a
 * plain UpdateTask that swaps the adapter's data and refreshes the header time. Because the plain
 * task only updates an existing adapter, the first load overrides onPostExecute to create it.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.VideosAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends TabFragment {
    public static final String TAG = VideoFragment.class.getName();
    /**
     * Created only by the first load in initView. UpdateTask's own onPostExecute does nothing
     * while this is null.
     */
    private VideosAdapter mAdapter;
    private final VideosProxy mVideoProxy = Model.INSTANCE.getVideosProxy();
    private TimeHeaderInitializer mHeaderInitializer;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.VIDEOS);
    }

    @Override
    public void onDestroy() {
        RequestManager.client().cancel("Videos");
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_videos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            HeaderGridView gridVideos = (HeaderGridView) getView().findViewById(R.id.gridVideos);
            int position = gridVideos.getLastVisiblePosition();
            // Stores the last visible grid position so initView can scroll back to it after
            // re-creation.
            outState.putInt(Extras.VIDEO_FRAGMENT_OPEN_POSITION.value(), position);
        }
    }

    void initView(final Bundle state) {
        mHeaderInitializer = new TimeHeaderInitializer();
        final HeaderGridView gridVideos = (HeaderGridView) getView().findViewById(R.id.gridVideos);
        setEmptyView(gridVideos);

        mHeaderInitializer.initHeader(gridVideos, R.string.VIDEOS);
        updateHeader();

        // The overridden onPostExecute calls super first, and that call does nothing because
        // mAdapter is still null. Only then does it create the adapter from the task's list.
        new UpdateTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                disableSwipe();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (getView() != null) {
                    mAdapter = new VideosAdapter(getActivity(), videoList);
                    gridVideos.setAdapter(mAdapter);
                    if (state != null) {
                        // A bundle without the key gives -1 as the scroll target.
                        int pos = state.getInt(Extras.VIDEO_FRAGMENT_OPEN_POSITION.value(), -1);
                        gridVideos.smoothScrollToPosition(pos);
                    }
                    // Swipe is turned back on only if the view still exists when loading finishes.
                    enableSwipe();
                }
            }
        }.execute();
    }

    @Override
    public void onTabOpen() {
        if (needToRefresh() &&
                PullSettings.needRefreshVideosScreen()) {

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

        // An automatic refresh clears the stale setting for videos. A manual pull leaves it
        // unchanged.
        if (!isManualRefresh()) {
            PullSettings.setVideosScreen(false);
        }

        RequestManager.client().cancel("Videos");
        TTApi.loadAndSaveVideosAsynck(new RequestCallback<List<Video>>() {
            @Override
            public void onResponse(@NonNull final ServerResponse<List<Video>> response) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSwipeProgress();
                            if (response.isSuccessufl()) {
                                // The task is started from inside the runnable because AsyncTask
                                // must be executed on the UI thread.
                                new UpdateTask().execute();
                            }
                        }
                    });
                }
            }
        });

    }


    @Override
    protected View onCreateEmptyView() {
        // The header time is read when the empty view is built, not on each later refresh.
        LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        view.initHeader(R.string.VIDEOS, mVideoProxy.getLastUpdateTime());
        return view;
    }

    private void updateHeader() {
        mHeaderInitializer.updateHeaderTime(mVideoProxy.getLastUpdateTime());
    }

    /**
     * Each task owns a fresh list. doInBackground fills it off the UI thread, and onPostExecute
     * hands it to the adapter on the UI thread, but only while the view and the adapter both
     * exist.
     */
    private class UpdateTask extends AsyncTask<Void, Void, Void> {
        final List<Video> videoList = new ArrayList<Video>();

        @Override
        protected Void doInBackground(Void... voids) {
            videoList.addAll(mVideoProxy.getAllVideos());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getView() != null && mAdapter != null) {
                mAdapter.setData(videoList);
                mAdapter.notifyDataSetChanged();
                updateHeader();
            }

        }
    }

}
