/*
 * Turns the altitude of incoming locations into ski runs that are stored through the trace proxy.
 * The first location given to analiseLocation seeds the current, minimum and maximum altitude and
 * picks a starting RunState. Each later location updates the current altitude and is handed to
 * that state together with this manager, whose public altitude, run and buffering methods the
 * state receives through that reference. Run statistics build up in a RunInfo, which is copied
 * into the stored RunVO when the run stops and is then reset. toJson and fromJson round-trip the
 * altitude, buffering, state and RunInfo fields so tracking can resume.
 */
package com.ls.skiresort.domain.location;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugOptions;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RunsManager {
    /**
     * Keys of the snapshot written by toJson and read by fromJson; renaming any of them makes
     * older snapshots load that field with its default.
     */
    private static final String CURRENT_ALTITUDE = "currentAltitude";
    private static final String BUFFERING = "mBuffering";
    private static final String MINIMUM_ALTITUDE = "minimumAltitude";
    private static final String MAXIMUM_ALTITUDE = "maximumAltitude";

    private static final String MINIMUM_ALTITUDE_TIMESTAMP = "minimumAltitudeTimestamp";
    private static final String MAXIMUM_ALTITUDE_TIMESTAMP = "maximumAltitudeTimestamp";

    private static final String DESCENT_VERTICAL = "descentVertical";

    private static final String RUN_DISTANCE = "run_distance";
    private static final String RUN_CALORIES = "run_calories";
    private static final String RUN_MAX_SPEED = "run_max_speed";
    private static final String RUN_VERT_DISTANCE = "run_vert_distance";
    private static final String RUN_MAX_ALTITUDE = "run_max_altitude";
    private static final String RUN_MIN_ALTITUDE = "run_min_altitude";

    /**
     * The state is stored as its class's toString text, such as "class " followed by the fully
     * qualified name, and restoreCurrentRunState matches it the same way.
     */
    private static final String CURRENT_RUN_STATE = "currentRunState";

    private double currentAltitude;
    private double minimumAltitude;
    private double maximumAltitude;

    /**
     * Filled from CentralTimer.currentTimeMillis in init; the maximum timestamp becomes a run's
     * start time and the minimum timestamp its end time.
     */
    private long minimumAltitudeTimestamp;
    private long maximumAltitudeTimestamp;

    /**
     * The speedometer's vertical value captured when the current run started.
     */
    private float descentVertical;

    private RunInfo mRunInfo = new RunInfo();

    /**
     * Read once from the profile's local config at construction; it is not in the snapshot, so a
     * restored manager takes the config value in force at that time.
     */
    private boolean mTrackUphillState;

    /**
     * Cached open run; while null, getCurrentRun falls back to the last uncompleted run in
     * storage.
     */
    private RunVO currentRun;

    /**
     * Stays null until the first location arrives; analiseLocation treats null as the signal to
     * run init.
     */
    private RunState currentRunState;
    /**
     * Set by createBuffer and cleared only once the observer resets or swaps the buffer.
     */
    private boolean mBuffering;

    private BufferObserver mBufferObserver;

    public RunsManager() {
        super();
        mTrackUphillState = Model.INSTANCE.getProfileProxy().getLocalConfig().isTrackUphillState();

    }

    /**
     * A JSONException is logged and the object built so far is returned. The cached RunVO, the
     * observer, the uphill flag and the RunInfo state and last speed are not written.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put( BUFFERING, this.mBuffering);
            result.put( CURRENT_ALTITUDE, this.currentAltitude);
            result.put( MINIMUM_ALTITUDE, this.minimumAltitude);
            result.put( MAXIMUM_ALTITUDE, this.maximumAltitude);

            result.put( MINIMUM_ALTITUDE_TIMESTAMP, this.minimumAltitudeTimestamp);
            result.put( MAXIMUM_ALTITUDE_TIMESTAMP, this.maximumAltitudeTimestamp);

            result.put ( DESCENT_VERTICAL, this.descentVertical);

            // A null state is left out, so the restored manager also has a null state and re-runs
            // init on its next location.
            if (currentRunState != null) {
                result.put( CURRENT_RUN_STATE, currentRunState.getClass().toString());
            }

            if (mRunInfo != null) {
                result.put( RUN_VERT_DISTANCE, this.mRunInfo.getVerticalDistance() );
                result.put( RUN_CALORIES, this.mRunInfo.getCalories() );
                result.put( RUN_DISTANCE, this.mRunInfo.getDistance() );
                result.put( RUN_MAX_ALTITUDE, this.mRunInfo.getMaximumAltitude() );
                result.put( RUN_MIN_ALTITUDE, this.mRunInfo.getMinimumAltitude() );
                result.put( RUN_MAX_SPEED, this.mRunInfo.getMaxSpeed() );
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return result;
    }


    /**
     * A null string yields a fresh manager, and missing keys fall back to 0 or false. If parsing
     * fails, the error is logged and the manager is returned with whatever was set up to that
     * point, keeping the constructor's RunInfo.
     */
    public static RunsManager fromJson(String jsonData) {
        RunsManager result = new RunsManager();
        if (jsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                result.setBuffering(jsonObject.optBoolean(BUFFERING, false));
                result.setCurrentAltitude(jsonObject.optDouble(CURRENT_ALTITUDE, 0.));
                result.setMinimumAltitude(
                        jsonObject.optDouble(MINIMUM_ALTITUDE, 0.),
                        jsonObject.optLong (MINIMUM_ALTITUDE_TIMESTAMP, 0));
                result.setMaximumAltitude(
                        jsonObject.optDouble(MAXIMUM_ALTITUDE, 0.),
                        jsonObject.optLong (MAXIMUM_ALTITUDE_TIMESTAMP, 0));

                result.setDescentVertical( (float) jsonObject.optDouble(DESCENT_VERTICAL, 0.));

                // Returns null when the key is absent, which skips the restore and keeps the state
                // null.
                String curStateName = jsonObject.optString(CURRENT_RUN_STATE, null);
                if (curStateName != null) {
                    result.restoreCurrentRunState( curStateName );
                }

                // Only the six numeric fields are restored; the RunInfo state and last speed are
                // not set here.
                RunInfo runInfo = new RunInfo();
                runInfo.setVerticalDistance((float) jsonObject.optDouble(RUN_VERT_DISTANCE, 0));
                runInfo.setMaxSpeed( (float) jsonObject.optDouble(RUN_MAX_SPEED, 0) );
                runInfo.setDistance ( (float) jsonObject.optDouble(RUN_DISTANCE, 0) );
                runInfo.setCalories( jsonObject.optDouble(RUN_CALORIES, 0) );
                runInfo.setMaximumAltitude( jsonObject.optDouble(RUN_MAX_ALTITUDE, 0) );
                runInfo.setMinimumAltitude( jsonObject.optDouble(RUN_MIN_ALTITUDE, 0) );
                result.setRunInfo(runInfo);

            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return result;
    }

    /**
     * Any text other than the two known class names, including a name left over from a renamed
     * class, yields an UnknownState bound to this manager.
     */
    public void restoreCurrentRunState(String runState) {
        if (DownhillState.class.toString().equals( runState )) {
            this.currentRunState = new DownhillState();
        } else if (UphillState.class.toString().equals( runState )) {
            this.currentRunState = new UphillState();
        } else {
            this.currentRunState = new UnknownState(this);
        }
    }


    public void setCurrentRunState(RunState theCurrentRunState) {
        this.currentRunState = theCurrentRunState;
    }

    /**
     * Closes any open run first, so the run counter only grows by one per call (for example, 3
     * becomes 4). A new uncompleted RunVO is then saved, and currentRun is taken back from the
     * proxy's last uncompleted run rather than the object just built.
     */
    public synchronized void startRun(SpeedometerInfo speedometerInfo) {
        stopRun(speedometerInfo);
        descentVertical = speedometerInfo.getVert();
        speedometerInfo.setRuns((speedometerInfo.getRuns() + 1));
        this.currentRun = new RunVO();
        this.currentRun.setMigrated(false);
        this.currentRun.setCompleted(false);
        this.currentRun.setState(mRunInfo.getState());
        // The start time is the moment the highest altitude was last recorded, not the current
        // time.
        this.currentRun.setTimestampStart(getMaximumAltitudeTimestamp());

        TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        proxy.saveRun(this.currentRun);

        this.currentRun = proxy.getLastUncompletedRun();
    }

    /**
     * Does nothing when there is neither a cached run nor an uncompleted run in storage. Duration
     * is the minimum-altitude timestamp minus the start: a start of 10000 and a minimum at 70000
     * give 60000.
     */
    public synchronized void stopRun(final SpeedometerInfo speedometerInfo) {
        RunVO run = getCurrentRun();
        if (run != null) {
            run.setCompleted(true);
            run.setDuration(getMinimumAltitudeTimestamp() - run.getTimestampStart());
            TraceProxy proxy = Model.INSTANCE.getTraceProxy();
            proxy.saveRun(fillRun(run, mRunInfo));
            // The RunInfo is reset only after its values have been copied into the saved run.
            resetRunInfo();
            this.currentRun = null;
        }
    }

    /**
     * Each call sets a new 20-byte random GUID and copies the RunInfo totals into the given run,
     * which is then returned.
     */
    private RunVO fillRun(RunVO run, RunInfo runInfo) {
        byte[] byteArray = new byte[20];
        new Random().nextBytes(byteArray);
        run.setGUID(byteArray);
        run.setCalories(runInfo.getCalories());
        run.setDistance(runInfo.getDistance());
        run.setMaxSpeed(runInfo.getMaxSpeed());
        run.setVerticalDistance(runInfo.getVerticalDistance());
        run.setMaxAltitude(runInfo.getMaximumAltitude());
        return run;
    }

    /**
     * The storage fallback covers a manager restored from JSON, whose cached run is always null;
     * the fallback result is not cached.
     */
    public synchronized RunVO getCurrentRun() {
        RunVO run;
        if (this.currentRun != null) {
            run = this.currentRun;
        } else {
            TraceProxy proxy = Model.INSTANCE.getTraceProxy();
            run = proxy.getLastUncompletedRun();
        }
        return run;
    }

    /**
     * On the first call, init and analise both handle the same location.
     */
    public void analiseLocation(Location location, SpeedometerInfo speedometerInfo) {
        if (this.currentRunState == null) {
            init(location, speedometerInfo);
        }

        analise(location, speedometerInfo);
    }

    /**
     * Seeds every altitude extreme with the location's altitude and the current time and sets the
     * run counter to 0. With the debug start-from-downhill option, a run opens at once, timed from
     * the maximum timestamp set just above.
     */
    private void init(Location location, SpeedometerInfo speedometerInfo) {
        DebugProxy mDebugProxy = Model.INSTANCE.getDebugProxy();
        DebugOptions options = mDebugProxy.getDebugOptions();
        currentAltitude = location.getAltitude();
        speedometerInfo.setAlt(currentAltitude);
        setMinimumAltitude(currentAltitude, CentralTimer.currentTimeMillis());
        setMaximumAltitude(currentAltitude, CentralTimer.currentTimeMillis());

        mRunInfo.setMaximumAltitude(currentAltitude);
        mRunInfo.setMinimumAltitude(currentAltitude);
        speedometerInfo.setRuns(0);

        if (options.isStartFromDownHill()) {
            startRun(speedometerInfo);
            currentRunState = new DownhillState();
        } else {
            currentRunState = new UnknownState(this);
        }
    }

    /**
     * Requires a non-null state, which analiseLocation ensures by calling init first.
     */
    private void analise(Location location, SpeedometerInfo speedometerInfo) {
        currentAltitude = location.getAltitude();
        speedometerInfo.setAlt(currentAltitude);
        this.currentRunState.analiseAltitude(this, speedometerInfo);
    }

    public RunState getCurrentRunState() {
        return currentRunState;
    }

    /**
     * Without an observer, or while a buffer is already pending, the call does nothing.
     */
    public void createBuffer( ) {
        if (mBufferObserver != null && !this.mBuffering) {
            this.mBuffering = true;
            mBufferObserver.onCreateBuffer();
        }
    }

    /**
     * The speedometer info is replaced by the observer's; with no observer, the input comes back
     * unchanged and mBuffering stays true.
     */
    private SpeedometerInfo resetBuffer( SpeedometerInfo theSpeedometerInfo ) {
        if ( mBufferObserver != null ) {
            theSpeedometerInfo = mBufferObserver.onResetBuffer();
            mBuffering = false;
        }
        return theSpeedometerInfo;
    }

    /**
     * Same contract as resetBuffer, but it takes the observer's swapped info.
     */
    private SpeedometerInfo swapWithBuffer( SpeedometerInfo theSpeedometerInfo ) {
        if (mBufferObserver != null) {
            theSpeedometerInfo = mBufferObserver.onSwapWithBuffer();
            mBuffering = false;
        }
        return theSpeedometerInfo;
    }

    /**
     * Returns the input untouched unless a buffer is pending. An uphill stop resets the buffer,
     * while a downhill stop swaps with it.
     */
    public SpeedometerInfo stopUphillBuffering( SpeedometerInfo theSpeedometerInfo ) {
        return mBuffering ? resetBuffer( theSpeedometerInfo ) : theSpeedometerInfo;
    }

    public SpeedometerInfo stopDownhillBuffering( SpeedometerInfo theSpeedometerInfo ) {
        return mBuffering ? swapWithBuffer( theSpeedometerInfo ) : theSpeedometerInfo;
    }

    public BufferObserver getBufferObserver() {
        return mBufferObserver;
    }

    public void setBufferObserver(BufferObserver swapObserver) {
        this.mBufferObserver = swapObserver;
    }

    public boolean isBuffering() {
        return mBuffering;
    }

    public void setBuffering(boolean theBuffering) {
        this.mBuffering = theBuffering;
    }

    public void setCurrentAltitude( double theCurrentAltitude) {
        this.currentAltitude = theCurrentAltitude;
    }

    public double getCurrentAltitude() {
        return currentAltitude;
    }

    public double getMinimumAltitude() {
        return minimumAltitude;
    }

    /**
     * The value and its timestamp are always set together, so a run's start and end times follow
     * the extreme that was last recorded.
     */
    public void setMinimumAltitude(double minimumAltitude, long theTimestamp) {
        this.minimumAltitudeTimestamp = theTimestamp;
        this.minimumAltitude = minimumAltitude;
    }

    public double getMaximumAltitude() {
        return maximumAltitude;
    }

    public double setMaximumAltitude(double maximumAltitude, long theTimestamp) {
        this.maximumAltitudeTimestamp = theTimestamp;
        this.maximumAltitude = maximumAltitude;
        return maximumAltitude;
    }

    public long getMaximumAltitudeTimestamp() {
        return maximumAltitudeTimestamp;
    }

    public void setMaximumAltitudeTimestamp(long maximumAltitudeTimestamp) {
        this.maximumAltitudeTimestamp = maximumAltitudeTimestamp;
    }

    public long getMinimumAltitudeTimestamp() {
        return minimumAltitudeTimestamp;
    }

    public void setMinimumAltitudeTimestamp(long minimumAltitudeTimestamp) {
        this.minimumAltitudeTimestamp = minimumAltitudeTimestamp;
    }

    public boolean isTrackUphillState() {
        return mTrackUphillState;
    }

    public float getDescentVertical() {
        return descentVertical;
    }

    public void setDescentVertical(float descentVertical) {
        this.descentVertical = descentVertical;
    }

    public RunInfo getRunInfo() {
        return mRunInfo;
    }

    public void setRunInfo(RunInfo mRunInfo) {
        this.mRunInfo = mRunInfo;
    }

    public interface BufferObserver {
        void onCreateBuffer();
        SpeedometerInfo onResetBuffer( );
        SpeedometerInfo onSwapWithBuffer();
    }

    /**
     * Both extremes are re-seeded to the current altitude, so the next run measures its range from
     * where this one ended.
     */
    public void resetRunInfo() {
        mRunInfo.setState("");
        mRunInfo.setDistance(0);
        mRunInfo.setCalories(0);
        mRunInfo.setMaxSpeed(0);
        mRunInfo.setLastSpeed(0);
        mRunInfo.setVerticalDistance(0);
        mRunInfo.setMinimumAltitude(currentAltitude);
        mRunInfo.setMaximumAltitude(currentAltitude);
    }
}
