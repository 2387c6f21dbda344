/*
 * Each activity owns one instance. Its receiver takes part between registerExitReceiver and
 * unregisterReceiver. finishActivities sends a single local broadcast inside the app's process
 * carrying lists of class names. Every registered receiver compares its own activity's fully
 * qualified class name with those lists, so a subclass is not matched by its parent's name.
 */
package com.ls.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Lets any screen finish others: each activity registers its receiver, and finishActivities tells
 * them all which ones are to close.
 */
public class ActivityManager {

    /**
     * The action that ties senders and receivers together. Both sides use this one constant.
     */
    private static final String ACTION_FINISH_ACTIVITIES = "com.ls.skiresort.action-finish-activities";
    private static final String EXTRA_ACTIVITIES = "activities";
    private static final String EXTRA_EXCLUDED = "excluded";

    private final Activity activity;

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = activity.getClass().getName();
            ArrayList<String> activities = intent.getStringArrayListExtra(EXTRA_ACTIVITIES);
            ArrayList<String> excluded = intent.getStringArrayListExtra(EXTRA_EXCLUDED);
            // A missing list means no restriction, and an exclusion beats an inclusion. For
            // example, with activities null and excluded holding the main screen, every registered
            // activity except the main screen finishes.
            if ((activities == null || activities.contains(name)) && (excluded == null || !excluded.contains(name))) {
                activity.finish();
            }
        }
    };

    public ActivityManager(Activity theActivity) {
        activity = theActivity;
    }

    public void registerExitReceiver() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(exitReceiver, new IntentFilter(ACTION_FINISH_ACTIVITIES));
    }

    public void unregisterReceiver() {
        // Removes the same receiver instance that registerExitReceiver added.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(exitReceiver);
    }

    /**
     * Finishes the registered activities of the given classes (all when null), except those of the
     * excluded classes.
     */
    public static void finishActivities(Context theContext, Class[] theActivities, Class[] theExcluded) {
        Intent intent = new Intent(ACTION_FINISH_ACTIVITIES);
        // Leaving the extra out, rather than sending an empty list, is what the receiver reads as
        // every activity.
        if (theActivities != null) {
            intent.putStringArrayListExtra(EXTRA_ACTIVITIES, classNames(theActivities));
        }
        if (theExcluded != null) {
            intent.putStringArrayListExtra(EXTRA_EXCLUDED, classNames(theExcluded));
        }
        LocalBroadcastManager.getInstance(theContext).sendBroadcast(intent);
    }

    private static ArrayList<String> classNames(Class[] theClasses) {
        ArrayList<String> names = new ArrayList<String>();
        for (Class aClass : theClasses) {
            names.add(aClass.getName());
        }
        return names;
    }
}
