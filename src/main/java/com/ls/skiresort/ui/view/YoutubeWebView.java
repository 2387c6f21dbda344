/*
 * Wraps a WebView that has JavaScript and plugins enabled, with an empty frame stacked above it.
 * When page content asks for a custom full-screen view, such as a playing video, the chrome client
 * puts that view in the frame and tells an optional observer. Only one such player may be open at
 * a time. closePlayer and onBackPressed close it through the stored callback, and otherwise back
 * navigates the WebView's history. Each link is loaded inside the same WebView after a cookie is
 * set for its URL.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ls.skiresort.R;

public class YoutubeWebView extends FrameLayout {

    private FrameLayout mFrameHolder;
    private WebView mWebView;

    private View mPLayerView;

    private int mPlayerBackground = android.R.color.black;
    private PlayerObserver mPlayerObserver;

    public YoutubeWebView(Context context) {
        super(context);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Both views are inflated without a parent; addView below attaches them.
        mFrameHolder = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.part_frame_holder, null);
        mWebView = (WebView) LayoutInflater.from(context).inflate(R.layout.part_web_view, null);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new YoutubeWebClient());
        // Kept in a field so closePlayer can run its hide logic directly.
        mYoutubeChromeClient = new YoutubeChromeClient();
        mWebView.setWebChromeClient(mYoutubeChromeClient);

        // Order matters: the holder is added last, so the FrameLayout draws it above the WebView.
        addView(mWebView);
        addView(mFrameHolder);
    }

    private class YoutubeWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Sets this fixed cookie for the target URL before every load.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, "PREF=f1=50000000&fms2=30000&fms1=30000&f2=8000000");

            // Returning true stops the WebView from also handling the URL itself.
            view.loadUrl(url);

            return true;
        }
    }

    private YoutubeChromeClient mYoutubeChromeClient;

    private class YoutubeChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Opening a second player while one is shown throws, so callers must close the current
            // one first.
            if (isPlayerVisible()) {
                throw new IllegalArgumentException("You have to close player before opening new video");
            }

            mPLayerView = view;
            // The callback is stored as the view's tag so closePlayer can retrieve it later.
            mPLayerView.setTag(callback);
            mPLayerView.setBackgroundResource(mPlayerBackground);
            mFrameHolder.addView(view);

            if (mPlayerObserver != null) {
                mPlayerObserver.onOpened();
            }
        }

        @Override
        public void onHideCustomView() {
            // Guarded because this can run both from closePlayer and from the WebView itself.
            if (mPLayerView != null) {
                mFrameHolder.removeView(mPLayerView);
                mPLayerView = null;
            }

            if (mPlayerObserver != null) {
                mPlayerObserver.onClosed();
            }
        }
    }

    /**
     * Returns true when the press was consumed. An open player is closed first; otherwise the
     * WebView goes back one page if it can. False lets the caller handle back.
     */
    public boolean onBackPressed() {
        boolean processBack = false;
        if (isPlayerVisible()) {
            closePlayer();
            processBack = true;
        } else if (canGoBack()) {
            goBack();
            processBack = true;
        }
        return processBack;
    }

    /**
     * Does nothing when no player is open. Otherwise it tells the WebView the custom view is
     * hidden, then removes the view and notifies the observer.
     */
    public void closePlayer() {
        if (mYoutubeChromeClient != null && mPLayerView != null) {
            WebChromeClient.CustomViewCallback callBack = (WebChromeClient.CustomViewCallback) mPLayerView.getTag();
            callBack.onCustomViewHidden();
            mYoutubeChromeClient.onHideCustomView();
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean isPlayerVisible() {
        return mPLayerView != null;
    }

    public WebView getWrapedView() {
        return mWebView;
    }

    /**
     * The value is used as a drawable resource id for setBackgroundResource and only affects
     * players opened afterwards.
     */
    public void setPlayerBackground(int color) {
        this.mPlayerBackground = color;
    }

    public void setPlayerObserver(PlayerObserver observer) {
        this.mPlayerObserver = observer;
    }

    /**
     * Callbacks fired after a player view is added to the frame and after it is hidden.
     */
    public interface PlayerObserver {

        void onOpened();

        void onClosed();
    }

}
