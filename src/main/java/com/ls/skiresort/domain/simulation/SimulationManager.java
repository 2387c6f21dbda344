package com.ls.skiresort.domain.simulation;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ls.database.AbstractEntityDAO;
import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.database.SimulationLocationDao;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;

/**
 * Class responsible for running simulation form previously saved positions and
 * subscription on location updates
 */
public class SimulationManager {

    /**
     * The factor between real delta time between points and the delta on simulation time
     */
    private static final float TIME_FACTOR = 1f / 100f;
    /**
     * Maximum sleeping time between two simulated points
     */
    private static final int MAX_SLEEP_TIME = 20000;
    /**
     * What to handle simulation messages
     */
    private static final int POST_LOCATION_MESSAGE = 101;
    /**
     * Sent once after the emulation loop ends, whether it ran out of points or was stopped.
     */
    private static final int EMULATION_FINISHED = 102;

    // All DAO and other handling is in the emulation thread
    /**
     * Data access object.
     */
    private SimulationLocationDao dao;

    /**
     * The interface to receive location updates from the simulation manager
     */
    public interface LocationConsumer {
        public void consumeLocation(Location theLocation);
    }

    /**
     * NEW or STOPPED goes to RUNNING on start, RUNNING goes to STOPPING on stop, and the emulation
     * thread sets STOPPED when it exits.
     */
    private enum State {
        NEW,
        RUNNING,
        STOPPING,
        STOPPED
    }

    /**
     * State of the Simulation
     */
    private State state;
    /**
     * Handler to perform operations from UI thread.
     */
    private LocationUpdateMessageHandler handler;

    public SimulationManager() {
        dao = new SimulationLocationDao();
        state = State.NEW;
        // Bound to the main looper, so the consumer is always called on the UI thread.
        handler = new LocationUpdateMessageHandler(Looper.getMainLooper());
    }

    /**
     * Must be set before start, because handleMessage calls the consumer without a null check.
     */
    public void setConsumer(LocationConsumer theConsumer) {
        handler.setConsumer(theConsumer);
    }

    /**
     * Starts the emulation and the location updating thread if not started yet
     */
    public synchronized boolean start() {

        // A new thread starts only from NEW or STOPPED, so a restart is refused until the previous
        // thread has finished and closed its cursor.
        if (state == State.NEW || state == State.STOPPED) {
            state = State.RUNNING;
            //Starting the emulation on a separate thread
            new Thread() {
                public void run() {
                    runEmulation();
                }
            }.start();
            L.d("Simulation started");
            return true;
        }
        return false;
    }

    /**
     * Stops the emulation and the location updating thread if started
     */
    public synchronized void stop() {
        // Queued but undelivered points are dropped. The thread notices STOPPING only at its next
        // loop check, which can be up to MAX_SLEEP_TIME later.
        handler.removeMessages(POST_LOCATION_MESSAGE);
        if (state == State.RUNNING) {
            state = State.STOPPING;
        }
        L.d("Simulation stopped");
    }

    /**
     * Runs the emulation updating locations with the "delayed" timing
     */
    protected final void runEmulation() {
        final AbstractEntityDAO<ExtendedLocationVO, Long>.EntityCursor cursor = dao
                .getLocationsSafe();

        // The first point sets the time baseline and is posted with zero delay.
        ExtendedLocationVO location = cursor.getNext();
        L.d("Loaction list size:" + cursor.getCount());

        if (location != null) {
            long prevLocationTimestamp = location.getTime();

            while (location != null && state == State.RUNNING) {

                L.d("simulation location:" + location.toString());
                Message msg = new Message();
                msg.what = POST_LOCATION_MESSAGE;
                msg.obj = location;
                // The recorded gap is scaled by TIME_FACTOR; points 60,000 ms apart are posted 600
                // ms apart.
                final long delayMillis = Math.min(MAX_SLEEP_TIME,
                        (long) ((location.getTime() - prevLocationTimestamp) * TIME_FACTOR));
                // Each message is queued for its own delay, and the thread then sleeps about that
                // long. Delivery times therefore add up and keep the recorded spacing.
                handler.sendMessageDelayed(msg, delayMillis);

                prevLocationTimestamp = location.getTime();
                final long retrievingStart = System.currentTimeMillis();
                location = cursor.getNext();
                final long retrievingDelay = System.currentTimeMillis() - retrievingStart;

                // Time spent reading the next row counts toward the wait.
                final long sleepTime = delayMillis - retrievingDelay;

                // Wait, keeping the sleep time between zero and the maximum sleep time.
                try {
                    // The sleep is kept between 0 and 20,000 ms; the message delay above has the
                    // same upper limit.
                    long sleepTimeValue = Math.max(0, sleepTime);
                    sleepTimeValue = Math.min(MAX_SLEEP_TIME, sleepTimeValue);
                    L.d("Speeping for:" + sleepTimeValue);
                    Thread.sleep(sleepTimeValue);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Handle the emulation end
        handler.sendEmptyMessage(EMULATION_FINISHED);

        // Reached on every path, including an empty cursor, so the cursor is always closed.
        cursor.closeCursor();
        // Set only after the cursor is closed, so start cannot begin a second run while this one
        // still holds it.
        state = State.STOPPED;
    }

    /**
     * Indicates whether the manager is running or not
     */
    public boolean isRunning() {
        // STOPPING counts as running because the thread may still be sleeping and has not yet
        // released the cursor.
        return state == State.RUNNING || state == State.STOPPING;
    }

    /**
     * Converts a location object used in the application to the Android Location object
     *
     * @param theLocation the theLocation of the object to convert
     * @return the converted Location object
     */
    protected static Location getLocation(ExtendedLocationVO theLocation) {
        final Location result = new Location("TrailTapSimulationManager");

        result.setAccuracy(theLocation.getAccuracy());
        result.setAltitude(theLocation.getAltitude());
        result.setLatitude(theLocation.getLatitude());
        result.setLongitude(theLocation.getLongitude());
        result.setSpeed(theLocation.getSpeed());
        // The recorded timestamp only paces the replay; consumers receive the current CentralTimer
        // time instead.
        result.setTime(CentralTimer.currentTimeMillis());

        return result;
    }

    /**
     * A Handler implementation to perform callback to the consumer to update the UI accordingly.
     */
    private static class LocationUpdateMessageHandler extends Handler {
        long lastTimestamp;
        private LocationConsumer consumer;

        public LocationUpdateMessageHandler(Looper theLooper) {
            super(theLooper);
        }

        @Override
        public void handleMessage(Message theMsg) {
            if (theMsg.what == POST_LOCATION_MESSAGE) {
                ExtendedLocationVO location = (ExtendedLocationVO) theMsg.obj;
                lastTimestamp = location.getTime();
                consumer.consumeLocation(getLocation(location));
            }

            if (theMsg.what == EMULATION_FINISHED) {
                L.d("Emulatioon is completed");
                lastTimestamp = 0;
            }
        }

        public void setConsumer(LocationConsumer theConsumer) {
            this.consumer = theConsumer;
        }
    }
}
