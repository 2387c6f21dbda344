/*
 * Lets the user edit powder alert settings: whether to be alerted, a minimum snow depth and an
 * hour of day. onCreate loads the stored Powder settings, the profile's unit type and the device's
 * 24-hour setting. initWidgets then turns the stored depth and "HH:mm" time into seek bar
 * positions. Each listener updates the shown value and rebuilds the summary message through
 * updateUserMessage. Only on finish does fillData read the bar positions back into the Powder
 * object; if a Facebook user is present, the settings are then saved and uploaded in the
 * background.
 */
package com.ls.powderalerts;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ls.checkin.AppPref;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.ui.view.TypefaceContainer;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PowderAlertsActivity extends ParentActivity implements View.OnClickListener{
    /**
     * Replaced in onCreate by the stored settings. The listeners and finish change this same
     * object, so the background upload sends whatever it holds when finish runs.
     */
    private Powder powder = new Powder();
    private TextView snowTxt;
    private TextView timeTxt;
    private TextView timeSuffix;
    private SeekBar snowBar;
    private TextView userMessage;
    private ProfileProxy profileProxy;
    private Profile.UnitsType unitsType;
    /**
     * Read once in onCreate from the device setting. It decides the time bar range (0..23 or
     * 0..11), whether a position maps to the hour directly or plus one, and whether the AM/PM
     * selector is shown.
     */
    private boolean is24hourFormat;
    /**
     * Lowest accepted snow bar position: 3 in metric and 1 otherwise. snowBarListener enforces it.
     */
    private int minSnowValue;
    private int minTimeValue;
    /**
     * Holds "AM" or "PM" for 12-hour mode. It is kept in step with the radio group, and fillData
     * and updateUserMessage append it to the hour.
     */
    private String amPM = "AM";

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_powder_alerts);
        PowderProxy powderProxy = Model.INSTANCE.getPowderProxy();
        powder = powderProxy.getSettings();
        profileProxy = Model.INSTANCE.getProfileProxy();
        unitsType = profileProxy.getProfile().getUnitsType();
        is24hourFormat = DateFormat.is24HourFormat(this);
        // These run only after the fields above are set, because both read profileProxy and
        // initWidgets also reads powder, unitsType and is24hourFormat.
        initToolbar();
        initWidgets();
    }

    public void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        Spannable title = new SpannableString(getString(R.string.Powder_Alerts));
        // Colours the whole title white by spanning from 0 to its length.
        title.setSpan(foregroundColorSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onClick(View v) {

    }

    private final CompoundButton.OnCheckedChangeListener alertMeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            powder.setAlertMe(isChecked);
            updateUserMessage();
        }
    };

    private final SeekBar.OnSeekBarChangeListener snowBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Clamps the position to the range from minSnowValue to max and writes it back, so the
            // bar cannot rest below the minimum; for example, in metric a drag to 1 snaps back to
            // 3.
            if (progress > seekBar.getMax()) {
                progress = seekBar.getMax();
            }
            if (progress < minSnowValue) {
                progress = minSnowValue;
            }
            seekBar.setProgress(progress);
            snowTxt.setText(String.valueOf(progress));
            updateUserMessage();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final SeekBar.OnSeekBarChangeListener timeBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // In 12-hour mode the bar runs 0..11 and shows hours 1..12, so position 6 displays 7.
            // In 24-hour mode the position is the hour.
            int hour = is24hourFormat ? progress : progress + 1;
            timeTxt.setText(String.valueOf(hour));
            updateUserMessage();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final RadioGroup.OnCheckedChangeListener timeSelector = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d("onCheckedChanged", "" + checkedId);
            // Any id other than the two radio buttons leaves amPM unchanged; the message is
            // rebuilt either way.
            switch (checkedId) {
                case R.id.time_am:
                    amPM = "AM";
                    break;
                case R.id.time_pm:
                    amPM = "PM";
                    break;
            }
            updateUserMessage();
        }
    };

    @Override
    public void finish() {
        // fillData must run before the upload so that powder holds the bar values. When no
        // Facebook user is present, nothing in this method saves the settings.
        fillData();
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if (!facebookProxy.isUserEmpty()) {
            uploadPowderSettings();
        }

        super.finish();
    }

    private void uploadPowderSettings() {
        PowderProxy powderProxy = Model.INSTANCE.getPowderProxy();
        // Saves locally on the calling thread before the network call, so the local copy is
        // updated whatever the upload returns.
        powderProxy.save(powder);
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
                ServerResponse<String> stringServerResponse = TTApi.uploadPowder(powder,facebookProxy.getFacebookUser().getId());
                // Any status other than 200 sets a pending-powder flag in AppPref; nothing is
                // retried here.
                if(stringServerResponse.getCode()!=200){
                    AppPref.setPendingPowder(PowderAlertsActivity.this, true);
                }
                return null;
            }
        };
        task.execute();
    }

    private void fillData() {
        // Builds an "H:00" string. In 12-hour mode the hour and amPM are converted, so "7:00 PM"
        // becomes "19:00" and "12:00 AM" becomes "00:00".
        if (is24hourFormat) {
            String time = timeTxt.getText().toString() + ":00";
            powder.setTime(time);
        } else {
            String time = amPmTo24(timeTxt.getText().toString() + ":00" + " " + amPM);
            powder.setTime(time);
        }
        // In imperial mode the bar counts inches and goes through
        // Units.convertDistanceInchCmSimple before storing; in metric the progress is stored
        // unchanged.
        double depth = unitsType == Profile.UnitsType.IMPERIAL ? Units.convertDistanceInchCmSimple(snowBar.getProgress()) : snowBar.getProgress();
        powder.setDepth(depth);
    }


    private void initWidgets() {
        minTimeValue = is24hourFormat ? 0 : 1;
        minSnowValue = unitsType == Profile.UnitsType.METRIC ? 3 : 1;
        snowBar = (SeekBar) findViewById(R.id.bar_snow);
        SeekBar timeBar = (SeekBar) findViewById(R.id.bar_time);
        TextView distSuffix = (TextView) findViewById(R.id.distance_suffix);
        distSuffix.setTextColor(profileProxy.getAscentColor());
        // The bar maximum is 50 passed through Units.convertDistanceInchCm for the profile's unit
        // type, rounded to an int.
        double snowMax = Units.convertDistanceInchCm(50.0, unitsType);
        snowBar.setMax((int) Math.round(snowMax));
        timeBar.setMax(is24hourFormat ? 23 : 11);
        CheckBox alertMe = (CheckBox) findViewById(R.id.chb_alert_me);
        alertMe.setChecked(powder.isAlertMe());
        Typeface rMedium = TypefaceContainer.getTypeface(this,R.string.Roboto_Medium);
        alertMe.setTypeface(rMedium);
        userMessage = (TextView) findViewById(R.id.user_message);
        // Parses the stored "HH:mm" time. A string that fails to parse yields the current time
        // instead.
        Calendar calendar = parseTime(powder.getTime());

        // The stored depth goes through Units.convertDistanceCmInch for the unit type and is
        // rounded to the nearest whole bar position.
        double depth = Units.convertDistanceCmInch(powder.getDepth(), unitsType);
        snowBar.setProgress((int) Math.round(depth));
        distSuffix.setText(Units.getDistanceValueSuffix(unitsType));
        int hours;
        if (is24hourFormat)
            hours = calendar.get(Calendar.HOUR_OF_DAY);
        else
            hours = calendar.get(Calendar.HOUR);
        // Calendar.HOUR gives 0..11, so noon and midnight come back as 0 and are shown as 12. The
        // bar position is then the hour minus one. For example, "19:00" gives HOUR 7, position 6,
        // text "7" and PM, while "12:00" gives 0, shown as 12 at position 11.
        if (!is24hourFormat && hours == 0) {
            hours = 12;
        }
        timeBar.setProgress(is24hourFormat ? hours : hours - 1);

        // Listeners are attached only after the initial setProgress and setChecked calls, so those
        // calls do not fire them while snowTxt and timeTxt are still unassigned.
        snowBar.setOnSeekBarChangeListener(snowBarListener);
        timeBar.setOnSeekBarChangeListener(timeBarListener);
        alertMe.setOnCheckedChangeListener(alertMeListener);

        snowTxt = (TextView) findViewById(R.id.txt_snow);
        snowTxt.setText(String.valueOf(snowBar.getProgress()));
        snowTxt.setTextColor(profileProxy.getAscentColor());

        timeTxt = (TextView) findViewById(R.id.txt_time);
        timeTxt.setText(String.valueOf(hours));
        timeTxt.setTextColor(profileProxy.getAscentColor());

        timeSuffix = (TextView) findViewById(R.id.txt_time_suffix);
        timeSuffix.setTextColor(profileProxy.getAscentColor());

        RadioGroup amPmSelector = (RadioGroup) findViewById(R.id.time_selector);
        amPmSelector.setOnCheckedChangeListener(timeSelector);
        // check fires timeSelector because its listener is already attached, and timeSelector
        // calls updateUserMessage. That works only because snowTxt, timeTxt and userMessage are
        // assigned above. The radio state is set even in 24-hour mode, where the group is hidden.
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            amPmSelector.check(R.id.time_am);
            amPM = "AM";
        } else {
            amPmSelector.check(R.id.time_pm);
            amPM = "PM";
        }
        amPmSelector.setVisibility(is24hourFormat ? View.GONE : View.VISIBLE);
        updateUserMessage();
    }

    private Calendar parseTime(String time) {
        try {
            // Uses the default locale and only hours and minutes, so only the hour, minute and
            // AM_PM fields of the result carry meaning.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date date = df.parse(time);
            Calendar result = Calendar.getInstance();
            result.setTime(date);
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Converts e.g. "7:00 PM" to "19:00". AM/PM markers are read with English (US)
     * symbols. Returns "" on parse failure.
     */
    private String amPmTo24(String time) {
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
            return outFormat.format(inFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void updateUserMessage() {
        // In 12-hour mode the marker is appended without a space, giving "7:00PM", unlike the
        // "7:00 PM" form that fillData parses.
        String timeValue = timeTxt.getText().toString() + ":00";
        if (!is24hourFormat) {
            timeValue = timeValue.concat(amPM);
        }

        String snowValue = snowTxt.getText().toString() + Units.getDistanceValueSuffix(unitsType);
        // The chosen string resource receives the time and then the snow value as its two format
        // arguments.
        String formattedString = String.format(powder.isAlertMe() ? getString(R.string.notify_me_at) : getString(R.string.do_not_notify_me),
                timeValue, snowValue);
        Spannable result = new SpannableString(formattedString);
        if (powder.isAlertMe()) {
            // When alerts are on, colours the first occurrence of each value in the formatted text
            // with the accent colour.
            result.setSpan(new ForegroundColorSpan(profileProxy.getAscentColor()), formattedString.indexOf(timeValue), formattedString.indexOf(timeValue) + timeValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new ForegroundColorSpan(profileProxy.getAscentColor()), formattedString.indexOf(snowValue) , formattedString.indexOf(snowValue) + snowValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The suffix beside the hour shows AM or PM in 12-hour mode and "h" in 24-hour mode.
        if (!is24hourFormat)
            timeSuffix.setText(amPM);
        else {
            timeSuffix.setText("h");
        }
        userMessage.setText(result);
    }
}
