/*
 * Handles Parse push notifications. When a push arrives, it records a new notification and tells
 * the app to refresh its count; when a push is opened, it picks which screen to start.
 */
package com.ls.skiresort.receiver;

import android.content.Context;
import android.content.Intent;

import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.debug.DebugActivity;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.ui.IntroActivity;
import com.ls.skiresort.ui.ReportActivity;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsecomReceiver extends ParsePushBroadcastReceiver {
    @Override
    protected void onPushReceive(Context context, Intent intent) {
        super.onPushReceive(context, intent);
        Model.INSTANCE.getEventsProxy().setNewNotificationsCount(context, 1);
        // Sent as a global broadcast, not through LocalBroadcastManager.
        Intent newIntent = new Intent(Extras.ACTION_UPDATE_NOTIFICATIONS_COUNT.value());
        context.sendBroadcast(newIntent);
    }

    @Override
    public void onPushOpen(Context context, Intent intent) {
        Class lastOpenActivity = DebugActivity.getLastOpenActivity();
        boolean isPowderAlert = false;
        // Push data that fails to parse leaves isPowderAlert false, so the open falls through to
        // the other choices.
        try {
            String data = intent.getStringExtra(KEY_PUSH_DATA);
            isPowderAlert = new JSONObject(data).optBoolean("isPowderAlert", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent newIntent;
        // Default target: the last activity DebugActivity recorded, or IntroActivity if there is
        // none.
        if (lastOpenActivity == null) {
            newIntent = new Intent(context, IntroActivity.class);
        } else {
            newIntent = new Intent(context, lastOpenActivity);
        }

        Features features = Model.INSTANCE.getProfileProxy().getFeatures();
        // Order of precedence: a powder alert opens ReportActivity. Otherwise, when notifications
        // are enabled, the events or goods screen opens with the notifications-fragment extra set.
        // Otherwise the default target stays.
        if (isPowderAlert) {
            newIntent = new Intent(context, ReportActivity.class);
        } else if (features.getNotifications().isEnabled()) {
            if (LocalConfig.isExtendedDashboard()) {
                newIntent = Launcher.getEventsDirectIntent(context);
            } else {
                newIntent = Launcher.getGoodsDirectIntent(context);
            }
            newIntent.putExtra(Extras.NOTIFICATION_FRAGMENT_OPEN.value(), true);
            PullSettings.setNotificationScreen(true);
        }
        // NEW_TASK is required because a receiver context is not an activity; SINGLE_TOP reuses
        // the target when it is already on top.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(newIntent);
    }
}
