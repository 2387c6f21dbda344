/*
 * Lets the user edit track recording settings: a battery level, a run threshold shown in the
 * chosen units, stop options and the units system. It also offers bug feedback by email. The
 * settings object is loaded from its proxy in onCreate, and widget listeners write each change
 * straight into it. finish saves it locally and, when a Facebook user is present, uploads it in
 * the background, setting a pending flag in preferences if the server does not answer 200. A units
 * change sets the METRICS_EDITED result and re-lays the threshold bar for the new units.
 */
package com.ls.speedometer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.tracerecord.ProgressDialogFragment;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;

public class TrackSettingsActivity extends ParentActivity implements View.OnClickListener {
    /**
     * Result code handed back through finish when the units selection has been changed.
     */
    public static final int METRICS_EDITED = -3;

    private TrackSettingsProxy mTrackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
    /**
     * Replaced by the proxy's settings in onCreate; every listener and the upload work on that one
     * object.
     */
    private TrackSettings trackSettings = new TrackSettings();

    /**
     * Stays null unless the units are changed, in which case finish calls setResult.
     */
    private Integer mResult = null;
    /**
     * Bottom of the threshold range in the current units, rounded. The run bar's progress is
     * offset by it.
     */
    private int minDistance;
    /**
     * The units the screen displays. AUTODETECT is resolved to the server's units in initWidgets,
     * but a radio change whose id maps to no units sets AUTODETECT here.
     */
    private Profile.UnitsType currentUnitsType;
    private SeekBar runBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_track_settings);
        // Must come before initWidgets, which reads every initial value from this object.
        trackSettings = mTrackSettingsProxy.getSettings();
        initToolbar();
        initWidgets();
    }

    public void initToolbar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xFFFFFFFF);
        Spannable spannableTitle = new SpannableString(getString(R.string.Settings));
        spannableTitle.setSpan(colorSpan2, 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedback_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The feedback menu item asks whether to attach debug data; the button further down sends
        // basic feedback without asking.
        if (item.getItemId() == R.id.action_feedback) {
            showFeedbackAlert();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnFeedback) {
            sendBasicFeedback();
        }
    }

    /**
     * Yes builds the extended feedback intent in the background; No sends the plain email at once.
     */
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
            }).show();
    }

    private void sendExtendedFeedback() {
        // The extended feedback intent is built off the main thread, with a progress dialog shown
        // meanwhile. The dialog is shown and dismissed allowing state loss, so either can happen
        // after the activity's state is saved.
        new AsyncTask<Void, Void, Intent>() {

            private ProgressDialogFragment progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                String progressMessage = getString(R.string.fetching_app_data);
                progressDialog = ProgressDialogFragment.newInstance(progressMessage);
                String progressTag = "progress_dialog";
                DialogHelper.showAllowStateLoss(TrackSettingsActivity.this, progressTag, progressDialog);
            }

            @Override
            protected Intent doInBackground(Void... params) {
                // Runs off the main thread, with the activity passed as the context used to build
                // the intent.
                return IntentHelper.prepareExtendedFeedbackIntent(TrackSettingsActivity.this);
            }

            @Override
            protected void onPostExecute(Intent intent) {
                super.onPostExecute(intent);
                // The progress dialog is closed before the returned intent is started.
                progressDialog.dismissAllowingStateLoss();
                startActivity(intent);
            }
        }.execute();
    }

    /**
     * Opens an email to the profile's feedback address, with the app name as subject and a body
     * from AppConstants.
     */
    private void sendBasicFeedback() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile         = profileProxy.getProfile();
        String subject = getString(R.string.app_name);
        String[] recipients     = new String[]{profile.getFeedbackEmail()};
        String title       = getString(R.string.feedback);
        String text             = AppConstants.getFeedbackBody(this);
        IntentHelper.sendEmail(this, subject, recipients, title, text);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Saves and uploads on every call of finish. setResult has to run before super.finish for
        // the result to reach the caller.
        uploadTrackSettings();
        if (mResult != null)
            setResult(mResult);
        super.finish();
    }

    /**
     * The local save happens first and always. The upload runs only when a Facebook user exists,
     * and any non-200 code marks the settings as pending in preferences.
     */
    private void uploadTrackSettings() {
        mTrackSettingsProxy.save(trackSettings);
        final FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if (!facebookProxy.isUserEmpty()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    ServerResponse<String> response =
                            TTApi.uploadTrackSettings(trackSettings, facebookProxy.getFacebookUser().getId());
                    if (response.getCode() != 200) {
                        AppPref.setPendingTrackSettings(TrackSettingsActivity.this, true);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Resolves AUTODETECT to the server's units for display only; the stored selection in
     * trackSettings stays as it was.
     */
    private void initWidgets() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        currentUnitsType = trackSettings.getUserSelectedMetricSystem();
        if (currentUnitsType == Profile.UnitsType.AUTODETECT) {
            currentUnitsType = proxy.getProfile().getServerUnitsType();
        }

        SeekBar batteryBar = (SeekBar) findViewById(R.id.bar_battery);
        runBar = (SeekBar) findViewById(R.id.bar_run);
        CheckBox chbLoggingWait = (CheckBox) findViewById(R.id.chb_logging_wait);
        CheckBox chbStopTracking = (CheckBox) findViewById(R.id.chb_stop_tracking_outside);

        L.e("initWidgets : initings runs = [" + trackSettings.getRunThreshold() + "]");
        // Battery and checkbox values are set before their listeners are attached, so these
        // initial values are not written back into trackSettings.
        batteryBar.setProgress(trackSettings.getBatteryLevel());

        chbLoggingWait.setChecked(trackSettings.isStopStationary());
        chbStopTracking.setChecked(trackSettings.isStopOutsideResort());

        batteryBar.setOnSeekBarChangeListener(batteryBarListener);
        runBar.setOnSeekBarChangeListener(runBarListener);

        chbLoggingWait.setOnCheckedChangeListener(loggingWaitListener);
        chbStopTracking.setOnCheckedChangeListener(stopTrackingListener);

        int ascentColor = proxy.getAscentColor();
        TextView txtBattery = (TextView) findViewById(R.id.txt_battery);
        txtBattery.setText(String.valueOf(trackSettings.getBatteryLevel()));

        TextView txtRun = (TextView) findViewById(R.id.txt_run);

        TextView tvRunMeasure = (TextView) findViewById(R.id.run_measure);

        TextView tvPrecentSign = (TextView) findViewById(R.id.percentSign);

        txtBattery.setTextColor(ascentColor);
        txtRun.setTextColor(ascentColor);

        tvRunMeasure.setTextColor(ascentColor);
        tvPrecentSign.setTextColor(ascentColor);

        Button btnFeedback = (Button) findViewById(R.id.btnFeedback);
        // The feedback button takes the profile's check-in drawable as its background.
        btnFeedback.setBackgroundDrawable(proxy.getBtnCheckinDrawable());
        btnFeedback.setOnClickListener(this);

        RadioGroup metricsSelector = (RadioGroup) findViewById(R.id.metricSelector);
        // AUTODETECT or any other type maps to -1, which clears the group's selection. The
        // listener is attached after this, so the initial check neither sets the result nor
        // replaces a stored AUTODETECT with the concrete units.
        metricsSelector.check(getMetricButtonIdFromUnitType(currentUnitsType));
        metricsSelector.setOnCheckedChangeListener(this.metricsSelector);

        // Runs after runBarListener is attached. Its setProgress reaches the listener with
        // fromUser false, so only the text updates and the stored threshold is not rounded.
        updateThresholdBar();
    }

    /**
     * Sets up the run threshold bar in the current units. The threshold range is 20–60 m, or 0–60
     * m with the debug option. The bar starts at zero, so its max is the range's width. For
     * example, if feet are metres × 3.28084, imperial gives minDistance 66 and a bar max of 131,
     * whose end shows 197. Metric gives 20 and 40 when the conversion leaves metres unchanged.
     */
    private void updateThresholdBar() {
        // Threshold bounds in metres, before conversion to the current units.
        int min = 20;
        int max = 60;

        if (Model.INSTANCE.getDebugProxy().getDebugOptions().isDecreaseRunThreshold()) {
            min = 0;
        }

        double minV = Units.convertDistanceMetersFeet(min, currentUnitsType);
        double maxV = Units.convertDistanceMetersFeet(max, currentUnitsType);

        minDistance = (int)Math.round(minV);
        runBar.setMax((int) Math.round(maxV) - minDistance);
        // The stored threshold is in metres, so the offset from min is converted before it becomes
        // progress. For example, a metric threshold of 30 gives progress 10.
        double progress = Units.convertDistanceMetersFeet(trackSettings.getRunThreshold() - min, currentUnitsType);
        runBar.setProgress((int) Math.round(progress));
        TextView txtRun = (TextView) findViewById(R.id.txt_run);
        double runTxt = Units.convertDistanceMetersFeet(trackSettings.getRunThreshold(), currentUnitsType);
        // The text shows the whole threshold, not the bar's offset, converted and rounded.
        txtRun.setText(String.valueOf((int)Math.round(runTxt)));

        TextView tvRunMeasure = (TextView) findViewById(R.id.run_measure);
        tvRunMeasure.setText(Units.getMeterFeetDistanceValueSuffix(currentUnitsType, true).toLowerCase());
    }

    /**
     * Maps units to a radio button id; any type other than IMPERIAL or METRIC gives -1, which
     * RadioGroup.check treats as clearing the selection.
     */
    private static int getMetricButtonIdFromUnitType(Profile.UnitsType unit) {
        int result;

        switch (unit) {
        case IMPERIAL:
            result = R.id.imperial;
            break;
        case METRIC:
            result = R.id.metric;
            break;
        default:
            result = -1;
        }

        return result;
    }


    /**
     * The inverse mapping. Any other id, including the -1 a cleared group reports, gives
     * AUTODETECT.
     */
    private static Profile.UnitsType getUnitTypeFromMetricButtonId(int id) {
        return id == R.id.imperial ? Profile.UnitsType.IMPERIAL :
            id == R.id.metric ? Profile.UnitsType.METRIC : Profile.UnitsType.AUTODETECT;
    }


    private final CompoundButton.OnCheckedChangeListener loggingWaitListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            trackSettings.setStopStationary(isChecked);
        }
    };

    private final CompoundButton.OnCheckedChangeListener stopTrackingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            trackSettings.setStopOutsideResort(isChecked);
        }
    };

    /**
     * Writes every progress change into the settings, programmatic ones included, and mirrors it
     * in the battery text.
     */
    private final SeekBar.OnSeekBarChangeListener batteryBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            TextView txtBattery = (TextView) findViewById(R.id.txt_battery);
            txtBattery.setText(String.valueOf(progress));
            trackSettings.setBatteryLevel(progress);
        }
    };

    private final RadioGroup.OnCheckedChangeListener metricsSelector = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Marks the result, then stores the units name in lower case (IMPERIAL becomes
            // "imperial"). The threshold bar is rebuilt because the threshold stays in metres
            // while its display range changes.
            mResult = METRICS_EDITED;
            currentUnitsType = getUnitTypeFromMetricButtonId(checkedId);
            trackSettings.setMeasurementSystem(getUnitTypeFromMetricButtonId(checkedId).toString().toLowerCase());
            updateThresholdBar();
        }
    };

    private final SeekBar.OnSeekBarChangeListener runBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // the bar starts at zero, the shown threshold at minDistance
            progress += minDistance;
            TextView txtRun = (TextView) findViewById(R.id.txt_run);
            txtRun.setText(String.valueOf(progress));
            if (progress < minDistance) progress = minDistance;

            // Only user drags change the setting. Imperial values are converted from feet to
            // metres, metric values are stored as they are, and in both cases the result is in
            // metres like the rest of the code expects.
            if (fromUser) {
                double distance = progress;
                if (currentUnitsType == Profile.UnitsType.IMPERIAL) {
                    distance = Units.convertDistanceFeetMetersSimple(progress);
                }
                trackSettings.setRunThreshold(distance);
            }
        }
    };

}
