package com.ls.skiresort.domain.simulation;

/**
 * Holds the timer for the application. Might be reset for emulation time
 */
public class CentralTimer {

    /**
     * Shared by the whole process; each setup method replaces it and affects every later
     * currentTimeMillis call.
     */
    private static ITimer currentTimer = new DefaultTimer();

    /**
     * Returns current time.
     *
     * @return Current time in milis
     */
    public static final long currentTimeMillis() {
        return currentTimer.getCurrentTimeMilis();
    }

    /**
     * Setups current timer - uses {@link OffsetTimer} if the system time is ahead of
     * theCurrentTimeMillis by more than 2 milliseconds
     *
     * @param theCurrentTimeMillis Current timer to setup
     */
    public static void setupCurrentTimeMillis(final long theCurrentTimeMillis) {
        // A positive offset means the given time is in the past. For example, system 10,000 and
        // given 4,000 give an offset of 6,000, so the clock continues from 4,000.
        final long offset = System.currentTimeMillis() - theCurrentTimeMillis;

        // Offsets of 2 ms or less, and any given time in the future (a negative offset), fall back
        // to plain system time.
        if (offset > 2) {
            currentTimer = new OffsetTimer(offset);
        } else {
            currentTimer = new DefaultTimer();
        }
    }

    public static void setupCurrentTimeMillisWithFactor(long theCurrentTime,
                                                        float theSpeedFactor) {
        // This is an exact float comparison; only a factor of exactly 1 takes the offset-only
        // path.
        if (theSpeedFactor == 1f) {
            setupCurrentTimeMillis(theCurrentTime);
        } else {
            // Real time elapsed since theCurrentTime is scaled by the factor. For example, base
            // 1,000, system 2,000 and factor 2 give 3,000.
            currentTimer = new OffsetSpeedTimer(theCurrentTime, theSpeedFactor);
        }
    }

    /**
     * Sets the timer to default, usually it returns current time
     */
    public static void setDefaultTimer() {
        currentTimer = new DefaultTimer();
    }

    /**
     * Interface for current time retrieval
     */
    private interface ITimer {
        /**
         * Returns current time
         *
         * @return Returns current time in milis
         */
        long getCurrentTimeMilis();
    }

    /**
     * Returns current time offset by fixed offset
     */
    private static class OffsetTimer implements ITimer {
        private final long offset;

        /**
         * Creates timer for offset.
         *
         * @param theOffset Time offset in milis
         */
        public OffsetTimer(long theOffset) {
            offset = theOffset;
        }

        @Override
        public long getCurrentTimeMilis() {
            return System.currentTimeMillis() - offset;
        }
    }

    private static class OffsetSpeedTimer implements ITimer {

        private final long baseTime;
        private final float speedFactor;

        public OffsetSpeedTimer(long theBaseTime,
                                float theSpeed) {
            baseTime = theBaseTime;
            speedFactor = theSpeed;
        }

        @Override
        public long getCurrentTimeMilis() {
            // The cast truncates the scaled value toward zero.
            return (long) ((System.currentTimeMillis() - baseTime) * speedFactor) + baseTime;
        }
    }

    /**
     * Returns current time
     */
    private static class DefaultTimer implements ITimer {
        @Override
        public long getCurrentTimeMilis() {
            return System.currentTimeMillis();
        }
    }
}
