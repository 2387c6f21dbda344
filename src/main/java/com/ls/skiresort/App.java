/*
 * Sets up the process-wide services when the application is created, then tracks activity
 * lifecycle and memory events. onCreate stores the instance and package name in static fields. It
 * then initialises Model, the check-in facade, Parse (whose keys come from Model's profile), the
 * lifecycle callbacks, the request manager and the Facebook SDK, in that order, so Model must stay
 * ahead of initParse. Lifecycle callbacks write the latest event name into a shared static string,
 * which onTrimMemory reads to decide whether the app went to the background. Low-memory events are
 * passed on to listeners registered through registerLowMemoryListener.
 */
package com.ls.skiresort;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.ParseCom;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.parse.Parse;
import com.parse.ParseInstallation;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class App extends Application implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final String API_VERSION = "1.0";

    /**
     * Assigned in onCreate; until then getContext and getPackage return null.
     */
    private static App context;

    private static String packageName;
    /**
     * Because this is a set, a listener registered twice is still notified once. The set is
     * created in onCreate, so registering before that throws NullPointerException.
     */
    private Set<OnLowMemoryListener> memoryListeners;
    /**
     * Shared by all activities: it holds only the latest event from whichever activity fired it,
     * not a per-activity state.
     */
    public static String stateOfLifeCycle = "";
    public static boolean wasInBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        wasInBackground = false;
        stateOfLifeCycle = "Create";
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateOfLifeCycle = "Start";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle = "Resume";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle = "Pause";
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle = "Stop";
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        wasInBackground = false;
        stateOfLifeCycle = "Destroy";
    }

    @Override
    public void onTrimMemory(int level) {
        // Marks the app as backgrounded only when the last lifecycle event was a stop, for example
        // after the last visible activity stopped; a later create or destroy clears the flag
        // again.
        if(stateOfLifeCycle.equals("Stop")) {
            wasInBackground = true;
        }
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        packageName = getPackageName();
        
        memoryListeners = new HashSet<OnLowMemoryListener>();

        Model.INSTANCE.init(this);

        CheckInFacade.INSTANCE.init();
        initParse();

        registerActivityLifecycleCallbacks(this);

        RequestManager.initializeWith(this);

        FacebookSdk.setLegacyTokenUpgradeSupported(true);
        FacebookSdk.sdkInitialize(getApplicationContext());

    }

    /**
     * Uses the bundled keys only when both profile values are null. If only one is null, the
     * profile pair is still used, so a profile with an app id but no key passes a null client key
     * to Parse.
     */
    private void initParse() {
        ParseCom parseCom = Model.INSTANCE.getProfileProxy().getParse();
        LocalConfig localConfig = Model.INSTANCE.getProfileProxy().getLocalConfig();
        String appId = null;
        String clientKey = null;
        // fall back to the bundled keys when the profile carries none
        if(parseCom.getAppId() == null && parseCom.getAppKey() == null) {
            appId = localConfig.getParseAppId();
            clientKey = localConfig.getParseClientKey();
        } else {
            appId = parseCom.getAppId();
            clientKey = parseCom.getAppKey();
        }


        Parse.initialize(this, appId, clientKey);

        // Follows Parse.initialize because the current installation is only available once Parse
        // has been initialised.
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    /**
     * Fetches a GCM registration id off the main thread, and only when none is stored, then saves
     * it to preferences. An IOException is printed and nothing is stored, so a later run asks
     * again.
     */
    private class InitRawId extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                final Context myContext = App.this.getBaseContext();
                String gcmRegKey = AppPref.getGcmRegistrationId(myContext);
                if(gcmRegKey == null || gcmRegKey.length() == 0) {
                    ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
                    String senderId = profileProxy.getLocalConfig().getGcmSenderID();
                    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(myContext);
                    AppPref.setGcmRegistrationId(myContext, gcm.register(senderId));
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public static App getContext() {
        return context;
    }

    public static String getPackage() {
        return packageName;
    }



    public void registerLowMemoryListener(OnLowMemoryListener listener) {
        memoryListeners.add(listener);
    }

    public void unregisterLowMemoryListener(OnLowMemoryListener listener) {
        memoryListeners.remove(listener);
    }

    @Override
    public void onLowMemory() {
        // Listeners must not register or unregister themselves from OnLowMemory, since changing
        // the HashSet during this loop makes its iterator throw ConcurrentModificationException.
        for (OnLowMemoryListener listener : memoryListeners) {
            listener.OnLowMemory();
        }
        super.onLowMemory();
    }





    public interface OnLowMemoryListener {
        public void OnLowMemory();
    }

}
