/*
 * Callback that receives each new location together with the matching speedometer record data.
 */
package com.ls.skiresort.domain.location;

import android.location.Location;

import com.ls.speedometer.SpeedometerInfo;

public interface LocationObserver {
    void onLocationChanged(final Location location, SpeedometerInfo speedometerRecordData);
}
