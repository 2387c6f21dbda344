package com.ls.skiresort.model.http.okwrapper;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Holds the one OkHttp client of the app. A String given to cancel names a tag, so
 * cancel("ALL") cancels every request tagged with "ALL".
 */
public final class RequestManager {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static final int TIMEOUT_SECONDS = 30;

    private static OkHttpClient sClient;

    private RequestManager() {
    }

    public static synchronized void initializeWith(Context theContext) {
        OkHttpClient client = new OkHttpClient() {
            @Override
            public OkHttpClient cancel(Object tag) {
                return super.cancel(tag instanceof String ? new Tag((String) tag) : tag);
            }
        };
        client.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setCache(new Cache(new File(theContext.getCacheDir(), "http"), CACHE_SIZE));
        sClient = client;
    }

    public static synchronized OkHttpClient client() {
        return sClient;
    }
}
