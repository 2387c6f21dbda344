/*
 * Hosts a WebView showing the page named in the launching intent. Both extras are optional.
 */
package com.ls.skiresort.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page inside the app: the address of "extra.url", titled with "extra.title".
 */
public class BrowserActivity extends ParentActivity {

    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_TITLE = "extra.title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient set, links clicked inside the page load in this WebView
        // instead of being handed off to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without a title extra, the activity keeps its default title.
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
