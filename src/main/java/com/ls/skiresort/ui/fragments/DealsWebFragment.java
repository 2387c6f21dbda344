/*
 * Shows the deals page, from the profile features' redirect url, in a WebView; when offline it
 * shows a no-data view with a no-internet message instead. Swipe refresh is off, and opening the
 * tab reloads the page only when the previous attempt ended offline.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.utils.NetworkHelper;

public class DealsWebFragment extends TabFragment {

    public static final String TAG = DealsWebFragment.class.getCanonicalName();

    @Override
    public void setArguments(final Bundle theArguments) {
        super.setArguments(theArguments);
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.DEALS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_deals_web, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        disableSwipe();
        WebView webView = (WebView) getView().findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        setEmptyView();
    }

    @Override
    public void onTabOpen() {
        final View viewNoData = getView().findViewById(R.id.viewNoData);
        // Retries only after an offline attempt, so a page that has loaded is not reloaded on each
        // tab switch.
        if (viewNoData.getVisibility() == View.VISIBLE) {
            setEmptyView();
        }
    }

    void setEmptyView() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        WebView webView = (WebView) getView().findViewById(R.id.webview);
        View viewNoData = getView().findViewById(R.id.viewNoData);
        // Connectivity is checked once here; when online, the url is read from the stored profile
        // features and loaded at once.
        if (NetworkHelper.isOnline(getActivity())) {
            String url = profileProxy.getFeatures().getDealsRedirect().getUrl();
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            viewNoData.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            viewNoData.setVisibility(View.VISIBLE);
            showNoInternetMessage();
        }
    }
}
