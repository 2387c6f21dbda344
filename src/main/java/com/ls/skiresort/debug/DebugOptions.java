/*
 * A plain holder of debug switches, each a boolean field with a default value and a getter and
 * setter, plus a shared wait-time constant. It performs no checks or persistence; values last as
 * long as the instance, and changes are seen only by code holding that same object.
 */
package com.ls.skiresort.debug;

public class DebugOptions {

    /**
     * Equals 60,000; public and static, so it can be read without an instance.
     */
    public final static int WAIT_TIME = 1000 * 60;

    private boolean mTestProfiler = false;
    private boolean mCheckingOutside = true;
    private boolean mShowTimeToPostLocation = true;
    private boolean mStartFromDownHill = false;
    private boolean mDecreaseRunThreshold = false;
    /**
     * On by default, like mCheckingOutside and mShowTimeToPostLocation; the other flags start off.
     */
    private boolean mDecreaseWaitTime = true;
    private boolean mCreateNewBeaconNotification = false;

    public boolean isTestProfiler() {
        return mTestProfiler;
    }

    public void setTestProfiler(boolean theTestProfiler) {
        mTestProfiler = theTestProfiler;
    }

    public boolean isCheckingOutside() {
        return mCheckingOutside;
    }

    public void setCheckingOutside(boolean theCheckingOutside) {
        mCheckingOutside = theCheckingOutside;
    }

    public boolean isShowTimeToPostLocation() {
        return mShowTimeToPostLocation;
    }

    public void setShowTimeToPostLocation(boolean theShowTimeToPostLocation) {
        mShowTimeToPostLocation = theShowTimeToPostLocation;
    }

    public boolean isStartFromDownHill() {
        return mStartFromDownHill;
    }

    public void setStartFromDownHill(boolean theStartFromDownHill) {
        mStartFromDownHill = theStartFromDownHill;
    }

    public boolean isDecreaseRunThreshold() {
        return mDecreaseRunThreshold;
    }

    public void setDecreaseRunThreshold(boolean theDecreaseRunTreshold) {
        mDecreaseRunThreshold = theDecreaseRunTreshold;
    }

    public boolean isDecreaseWaitTime() {
        return mDecreaseWaitTime;
    }

    public void setDecreaseWaitTime(boolean theDecreseWaitTime) {
        mDecreaseWaitTime = theDecreseWaitTime;
    }

    /**
     * Callers must use this name with the m prefix; it reads the same field that
     * setCreateNewBeaconNotification writes.
     */
    public boolean ismCreateNewBeaconNotification() {
        return mCreateNewBeaconNotification;
    }

    public void setCreateNewBeaconNotification(boolean theCreateNewBeaconNotification) {
        mCreateNewBeaconNotification = theCreateNewBeaconNotification;
    }

}
