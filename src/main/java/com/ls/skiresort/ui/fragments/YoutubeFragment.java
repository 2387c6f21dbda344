/*
 * Hosts a YouTube web view that loads the channel URL taken from the profile proxy's feature
 * settings, with swipe refresh disabled. When offline, the web view is hidden and a no-data view
 * plus a toast are shown instead. Opening the tab again retries the load only while that no-data
 * view is visible. Back presses and onPause are both passed to the web view's onBackPressed.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.view.YoutubeWebView;
import com.ls.utils.NetworkHelper;

public class YoutubeFragment extends TabFragment {

    public static final String TAG = YoutubeFragment.class.getName();
    /**
     * A static final field, so the URL is read once when the class initializes and later changes
     * to the profile features are not picked up.
     */
    public static final String FEED_URL = Model.INSTANCE.getProfileProxy().getFeatures().getYoutubeChanel().getUrl();

    private YoutubeWebView mWebView;
    /**
     * Must be set through setPlayerObserver before initView runs, because initView copies it into
     * the web view only once.
     */
    private YoutubeWebView.PlayerObserver mPlayerObserver;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.YOUTUBE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        mWebView.onBackPressed();
        super.onPause();

    }

    @Override
    public boolean onBackKeyPressed() {
        // Returns the web view's own answer, so the host learns whether the back press was handled
        // there.
        return mWebView.onBackPressed();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_youtube, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        disableSwipe();
        mWebView = (YoutubeWebView) getView().findViewById(R.id.webView);
        mWebView.setPlayerObserver(mPlayerObserver);
        loadUrl(mWebView.getWrapedView(), getView().findViewById(R.id.viewNoData));
    }

    @Override
    public void onTabOpen() {
        // The no-data view is found through the activity, not this fragment's view.
        View viewNoData = getActivity().findViewById(R.id.viewNoData);
        int visibility = viewNoData.getVisibility();
        // Reloads only when an earlier attempt left the no-data view showing, so an already loaded
        // page is not reloaded.
        if (visibility == View.VISIBLE) {
            loadUrl(mWebView.getWrapedView(), viewNoData);
        }
    }

    private void loadUrl(WebView webView, View viewNoData) {

        // Offline, the fragment also shows the no-internet toast, which marks it as pulled in the
        // base class.
        if (NetworkHelper.isOnline(getActivity())) {
            webView.loadUrl(FEED_URL);
            webView.setVisibility(View.VISIBLE);
            viewNoData.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            viewNoData.setVisibility(View.VISIBLE);
            showNoInternetMessage();
        }
    }

    public void setPlayerObserver(YoutubeWebView.PlayerObserver playerObserver){
        mPlayerObserver = playerObserver;
    }


}
