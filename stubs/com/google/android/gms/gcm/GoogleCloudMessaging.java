/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): push registration is a Google
 * service that this build has no access to, so registering always fails with an IOException.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context theContext) {
        return INSTANCE;
    }

    public String register(String... theSenderIds) throws IOException {
        throw new IOException("Google Cloud Messaging is not available");
    }
}
