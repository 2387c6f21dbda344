/*
 * Loads the bundled map data and starts a LocationTracker session. It then feeds scripted GPS
 * fixes, first downhill and then climbing in place, and checks the speedometer while the session
 * runs. After stopping, it checks what the trace and track stores hold. The fixes are five seconds
 * apart, counted from the central timer, so they fall in the current day in time order.
 */
package com.ls.skiresort.domain.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.track.TrackVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A run recorded at the bundled map's resort: down 200 m, then up a lift.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    /**
     * Starts from CentralTimer's time rather than the system clock, so the fixes fit the tracker's
     * idea of now.
     */
    private long time = CentralTimer.currentTimeMillis();

    private Location fix(double theAltitude, double theLatitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(theLatitude);
        location.setLongitude(-116.88);
        location.setAltitude(theAltitude);
        location.setSpeed(8);
        location.setAccuracy(5);
        // Each fix is stamped 5000 ms after the previous one, so 31 fixes span 155 s.
        time += 5000;
        location.setTime(time);
        return location;
    }

    @Test
    public void descentThenLiftMakesOneCompletedRunOfTheDay() {
        // Loads the map tables synchronously before the session starts.
        new MapDataLoader().doInBackground();
        LocationTracker tracker = new LocationTracker();
        tracker.startSession();

        double latitude = 34.240;
        // Sends 21 fixes from 2000 m down to 1800 m, each 0.0005 degrees further south. Over 20
        // steps that is 0.01 degrees of latitude, about 1.1 km, which is why the distance is
        // expected to exceed 1000 m.
        for (double altitude = 2000; altitude >= 1800; altitude -= 10) {
            tracker.onLocationChanged(fix(altitude, latitude));
            latitude -= 0.0005;
        }
        // Ten climbing fixes at the last latitude: the altitude rises from 1810 m to 1900 m while
        // the position stays put, which the test treats as riding a lift.
        for (double altitude = 1810; altitude <= 1900; altitude += 10) {
            tracker.onLocationChanged(fix(altitude, latitude));
        }
        assertEquals(1, tracker.getSpeedometerInfo().getRuns());
        assertTrue(tracker.getSpeedometerInfo().getDistance() > 1000);
        // The store reads below come after this call, so they see what stopping the session wrote.
        tracker.stopSession();

        List<RunVO> runs = Model.INSTANCE.getTraceProxy().getRuns();
        assertEquals(1, runs.size());
        assertTrue(runs.get(0).isCompleted());
        // Within 20 m of the 200 m drop between the first and lowest fixes.
        assertEquals(200, runs.get(0).getVerticalDistance(), 20);
        TrackVO day = Model.INSTANCE.getTrackProxy().getCurrentDayTrack();
        assertTrue(day.getSessionTime() > 0);
        assertEquals(1, day.countRuns());
    }
}
