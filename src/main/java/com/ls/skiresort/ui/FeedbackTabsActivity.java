/*
 * Tabbed screen that adds a settings menu with two actions: reporting feedback and opening powder
 * alerts. On creation it forces the action-bar overflow button to appear, even on devices with a
 * hardware menu key. Choosing feedback asks whether to attach debug information. Yes builds an
 * extended feedback Intent on a background thread behind a progress dialog; no sends a plain email
 * to the profile's feedback address. It also builds the wall tab with an oauth-scheme string made
 * from this class name.
 */
package com.ls.skiresort.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.ls.powderalerts.PowderAlertsActivity;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.ProgressDialogFragment;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;

import java.lang.reflect.Field;

public class FeedbackTabsActivity extends TabsActivity {

    private MenuItem mActionFeedbackItem;
    private MenuItem mActionPowderAlertsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeActionOverflowMenuShown();
    }

    /**
     * Sets ViewConfiguration's private sHasPermanentMenuKey flag to false by reflection on this
     * context's configuration object, so the framework treats the device as having no menu key and
     * shows the overflow button. Any failure, such as the field not existing on a platform
     * version, is caught and leaves the default behaviour.
     */
    private void makeActionOverflowMenuShown() {
        //devices with hardware menu button don't show action overflow menu
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.porfile_settings_menu, menu);
        // Kept in fields so that showMenu can make them visible after the menu is built.
        mActionFeedbackItem = menu.findItem(R.id.action_feedback);
        mActionPowderAlertsItem = menu.findItem(R.id.action_powder_alerts);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        if (id == R.id.action_feedback) {
            showFeedbackAlert();
            handled = true;
        } else if(id == R.id.action_powder_alerts) {
            startPowderAlertsScreen();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Does nothing until onCreateOptionsMenu has found both items, so a call made before the menu
     * exists has no effect.
     */
    public void showMenu() {
        if (mActionFeedbackItem != null && mActionPowderAlertsItem != null) {
            mActionFeedbackItem.setVisible(true);
            mActionPowderAlertsItem.setVisible(true);
        }
    }

    private void showFeedbackAlert() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.reporting_a_bug))
                .setMessage(getString(R.string.would_you_like_to_attach_debug_information))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendExtendedFeedback();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      sendBasicFeedback();
                    }
                })
                .show();
    }

    private void sendExtendedFeedback() {
        // The extended Intent is built in doInBackground, off the main thread. The dialog is shown
        // in onPreExecute and dismissed in onPostExecute, both on the main thread, so the
        // progressDialog field is set before onPostExecute uses it.
        new AsyncTask<Void, Void, Intent>() {
            private ProgressDialogFragment progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                String message = getString(R.string.fetching_app_data);
                progressDialog = ProgressDialogFragment.newInstance(message);
                DialogHelper.showAllowStateLoss(FeedbackTabsActivity.this, "progress_dialog", progressDialog);
            }

            @Override
            protected Intent doInBackground(Void... params) {
                return IntentHelper.prepareExtendedFeedbackIntent(FeedbackTabsActivity.this);
            }

            @Override
            protected void onPostExecute(Intent intent) {
                super.onPostExecute(intent);
                // dismissAllowingStateLoss avoids an IllegalStateException when the task finishes
                // after the activity's state has been saved.
                progressDialog.dismissAllowingStateLoss();
                startActivity(intent);
            }
        }.execute();
    }

    private void sendBasicFeedback() {
        // No debug data is gathered on this path, so the email intent is sent at once on the main
        // thread, with the recipient taken from the current profile.
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        IntentHelper.sendEmail(this,
                getString(R.string.app_name),
                new String[]{profile.getFeedbackEmail()},
                getString(R.string.feedback),
                AppConstants.getFeedbackBody(this));
    }

    private void startPowderAlertsScreen() {
        Intent intent = new Intent(this, PowderAlertsActivity.class);
        startActivity(intent);
    }

    @Override
    protected WallFragment createWallFragment() {

        // Overrides TabsActivity's factory so the wall tab built on this screen gets an
        // oauth-scheme URI string that names this activity's class.
        return WallFragment.getInstance("oauth://com.Resort.FeedbackTabsActivity.Twitter_Auth");
    }
}
