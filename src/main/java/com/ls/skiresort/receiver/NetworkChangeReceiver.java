/*
 * Turns every broadcast it receives into an in-process ACTION_CONNECT_STATE broadcast with no
 * extras, so listeners must look up the connection state themselves.
 */
package com.ls.skiresort.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ls.skiresort.Extras;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent stateIntent = new Intent(Extras.ACTION_CONNECT_STATE.value());
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(stateIntent);
    }
}
