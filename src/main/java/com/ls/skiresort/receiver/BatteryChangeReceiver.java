/*
 * Stops a running speed recording when a battery broadcast reports a level at or below the user's
 * set threshold. It does this by broadcasting the stop-tracker action with a reason the user can
 * read.
 */
package com.ls.skiresort.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.speedometer.SpeedometerProxy;

public class BatteryChangeReceiver extends BroadcastReceiver {
    /**
     * Fetched once, when the receiver object is created; the threshold itself is read on each
     * broadcast.
     */
    private TrackSettingsProxy mTrackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level extra counts as 0, which is at or below any non-negative threshold, so
        // it stops a running recording.
        int currentBatteryLevel = intent.getIntExtra("level", 0);
        SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
        boolean isRecording = mSpeedometerProxy.isRecording();
        if (currentBatteryLevel <= mTrackSettingsProxy.getSettings().getBatteryLevel() && isRecording) {
            Intent stopIntent = new Intent(Extras.ACTION_STOP_TRACKER.value());
            stopIntent.putExtra(Extras.STOP_MESSAGE.value(), context.getString(R.string.tracking_stopped_has_stopped_because_your_battery_is_too_low));
            context.sendBroadcast(stopIntent);
        }
    }
}
