/*
 * Buffers location points in memory and writes them in one transaction. After each add it checks
 * two triggers and flushes if either holds: more than five minutes since the last flush, or more
 * than 50 points held. Both public methods are synchronized on the buffer, so an add waits while a
 * flush is writing.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.LinkedList;
import java.util.List;

public class LocationsBuffer {

    private static final long FLUSH_LOCATION_MIN_COUNT = 50;

    private static final long FLUSH_LOCATION_TIMESTAMP = 1000 * 60 * 5; // 5 min

    private final List<ExtendedLocationVO> locations = new LinkedList<ExtendedLocationVO>();

    /**
     * Starts at 0, so the first add flushes at once whenever the timer reads more than five
     * minutes.
     */
    private long flushTimestamp;

    private ExtendedLocationDao dao = new ExtendedLocationDao();

    public synchronized void addLocation(final ExtendedLocationVO theLocation) {
        locations.add(theLocation);
        checkFlushTriggers();
    }

    public synchronized void flush() {
        L.d("Performing data flush, point count:" + locations.size());
        // Set before the save, so a throwing save still restarts the time window. The clear below
        // is then skipped, and the points stay for the next flush.
        flushTimestamp = CentralTimer.currentTimeMillis();

        dao.saveDataSafeTranzaction(locations);
        locations.clear();
    }

    private void checkFlushTriggers() {
        final long now = CentralTimer.currentTimeMillis();
        if (now - flushTimestamp > FLUSH_LOCATION_TIMESTAMP) {
            flush();
        } else if (locations.size() > FLUSH_LOCATION_MIN_COUNT) {
            flush();
        }
    }
}
