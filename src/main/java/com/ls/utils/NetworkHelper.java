/*
 * Reports whether a network can be used, by asking the system connectivity service about the
 * active network.
 */
package com.ls.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean isOnline(Context theContext) {
        ConnectivityManager manager = (ConnectivityManager) theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
