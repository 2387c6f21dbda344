/*
 * Serves as the base activity for the app's screens, with shared lifecycle handling. It reports
 * create, resume, pause and destroy to a LifecycleManager whose status callback switches the
 * profile's post time between foreground and background values, registers an exit receiver, tints
 * the status bar on Lollipop and later, and sends the user to IntroActivity while the profile is
 * uninitialized. Between onResume and onPause it listens for a local broadcast that shows the
 * check-in dialog and marks itself alive so key events pass through. On the first resume after
 * App.wasInBackground is set it reloads beacons and flags the current fragment's screen for
 * refresh.
 */
package com.ls.skiresort.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.debug.DebugActivity;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.dialogs.CheckInDialog;
import com.ls.skiresort.ui.fragments.CamerasFragment;
import com.ls.skiresort.ui.fragments.DealsFragment;
import com.ls.skiresort.ui.fragments.EventsFragment;
import com.ls.skiresort.ui.fragments.InstagramFragment;
import com.ls.skiresort.ui.fragments.LiftsFragment;
import com.ls.skiresort.ui.fragments.NotificationsFragment;
import com.ls.skiresort.ui.fragments.ParksFragment;
import com.ls.skiresort.ui.fragments.PhotosFragment;
import com.ls.skiresort.ui.fragments.ReportBaseFragment;
import com.ls.skiresort.ui.fragments.TrailsFragment;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.skiresort.ui.utils.LifecycleManager;
import com.ls.utils.ActivityManager;

public class ParentActivity extends DebugActivity implements CheckInDialog.Interface {
    private static boolean wasInBackground = false;

    /**
     * Set by subclasses; when null, setScreenUpdate does nothing while loadBeacons still runs,
     * since null fails every instanceof test.
     */
    protected Fragment currentFragment;
    /**
     * True only between onResume and onPause; key events outside that window are reported as not
     * handled.
     */
    private boolean isActivityAlive = false;
    /**
     * When a subclass turns this off, incoming broadcasts are dropped, not queued for later.
     */
    private boolean canShowCheckinDialog = true;
    private ActivityManager mActivityManager;

    private LifecycleManager mLifecycleManager = new LifecycleManager() {
        @Override
        public void onStatusChange(String theActivity, Status theStatus) {
            // Forwards to the public method so subclasses can override the reaction to status
            // changes.
            ParentActivity.this.onStatusChange(theActivity, theStatus);
        }
    };

    private BroadcastReceiver mCheckinDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (canShowCheckinDialog) {
                showCheckInDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The runtime class name is the key each lifecycle call reports, so subclasses are told
        // apart.
        mLifecycleManager.onCreate(getClass().toString());
        mActivityManager = new ActivityManager(this);
        mActivityManager.registerExitReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeStatusBarColor();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void changeStatusBarColor() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The profile accent color is applied; the two flag changes before it are what let the
        // window paint its own status bar color.
        window.setStatusBarColor(proxy.getAscentColor());
    }

    /**
     * Return the activity negotiated as the current parent for purposes of
     * returning the user to a sensible point in the activity stack.
     *
     * @return The Intent of the returned activity
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishes this activity before handing back the parent intent, so navigating up also
        // closes the current screen.
        finish();
        return super.getSupportParentActivityIntent();
    }

    @Override
    protected void onStart() {
        // Checked before super.onStart on every start, so any screen reached without an
        // initialized profile redirects to IntroActivity, which is excluded from the activities
        // being finished.
        if (!Model.INSTANCE.getProfileProxy().isProfileInitialized()) {
            Class[] activityArr = null;
            Class[] excludeArr = {IntroActivity.class};
            ActivityManager.finishActivities(getBaseContext(), activityArr, excludeArr);
            startActivity(new Intent(getBaseContext(), IntroActivity.class));
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleManager.onResume(getClass().toString());
        initCheckInDialogReceiver();
        isActivityAlive = true;
        // The flag is app-wide and cleared right after use, so only the first activity resumed
        // after a background period does the refresh.
        if (App.wasInBackground) {
            loadBeacons();
            setScreenUpdate(currentFragment);
            App.wasInBackground = false;
        }
    }

    private void loadBeacons() {
        // Beacons are not reloaded here while the notifications screen is showing.
        if (!(currentFragment instanceof NotificationsFragment)) {
            TTApi.loadAndSaveBeaconsAsync();
        }
    }

    private void setScreenUpdate(Fragment fragment) {
        if (fragment != null) {
            // Only the first matching type is flagged; fragments matching none of these leave
            // every pull setting untouched.
            if (fragment instanceof ReportBaseFragment) {
                PullSettings.setRefreshReportScreen(true);
            } else if (fragment instanceof DealsFragment) {
                PullSettings.setDealsScreen(true);
            } else if (fragment instanceof EventsFragment) {
                PullSettings.setEventsScreen(true);
            } else if (fragment instanceof WallFragment) {
                PullSettings.setWallScreen(true);
            } else if (fragment instanceof InstagramFragment) {
                PullSettings.setInstagramScreen(true);
            } else if (fragment instanceof CamerasFragment) {
                PullSettings.setCamsScreen(true);
            } else if (fragment instanceof PhotosFragment) {
                PullSettings.setPhotosScreen(true);
            } else if (fragment instanceof LiftsFragment) {
                PullSettings.setLiftsScreen(true);
            } else if (fragment instanceof TrailsFragment) {
                PullSettings.setTrailsScreen(true);
            } else if (fragment instanceof ParksFragment) {
                PullSettings.setParksScreen(true);
            }
        }
    }

    @Override
    protected void onPause() {
        mLifecycleManager.onPause(getClass().toString());
        // Unregistering on pause pairs with registering on each resume, so a paused activity never
        // pops the dialog.
        removeCheckInDialogReceiver();
        isActivityAlive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLifecycleManager.onDestroy(getClass().toString());
        mActivityManager.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While not alive the event is reported as unhandled instead of reaching the superclass.
        return isActivityAlive ? super.onKeyUp(keyCode, event) : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isActivityAlive ? super.onKeyDown(keyCode, event) : false;
    }

    @Override
    public void onCheckinClick(CheckInDialog checkInDialog) {
        handleCheckinClick();
    }

    public void onStatusChange(String theActivity, LifecycleManager.Status theStatus) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        switch (theStatus) {
            // Other statuses leave the post time unchanged.
            case IN_FOREGROUND:
                proxy.setCurrentPostTime(proxy.getNLFUInForeground());
                break;
            case IN_BACKGROUND:
                proxy.setCurrentPostTime(proxy.getNLFUInBackground());
                break;
            default:
        }
    }

    /* CheckIn StartUp dialog */

    private void handleCheckinClick() {
        // The click is recorded before opening the profile screen.
        AppPref.setCheckinClicked();
        Launcher.startProfileActivity(this);
    }

    private void showCheckInDialog() {
        CheckInDialog dialog = CheckInDialog.newInstance();
        // The dialog is marked as shown right after show, using the application context.
        dialog.show(getSupportFragmentManager(), "checkin_dialog");
        //mark that dialog is shown
        AppPref.setCheckinDialogShowed(App.getContext());
    }

    public void initCheckInDialogReceiver() {
        IntentFilter intentFilter = new IntentFilter(Extras.ACTION_SHOW_CHECKIN_DIALOG.value());
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mCheckinDialogReceiver, intentFilter);
    }

    public void removeCheckInDialogReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(mCheckinDialogReceiver);
    }

    public void setCanShowCheckinDialog(boolean canShowCheckinDialog) {
        // Takes effect on the next broadcast received; a dialog already showing is not affected.
        this.canShowCheckinDialog = canShowCheckinDialog;
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            wasInBackground = true;
        }
    }
}
