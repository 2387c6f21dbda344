/*
 * Lazily created singleton wrapping one single-thread executor, so submitted commands run one at a
 * time in submission order. After shutdown, execute silently drops commands. checkToStart discards
 * the instance so that the next getInstance builds a fresh executor.
 */
package com.ls.social.facebook;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FacebookSessionHelper {
    private ExecutorService mExecutor;

    private static FacebookSessionHelper instance = null;

    private FacebookSessionHelper() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static FacebookSessionHelper getInstance() {
        if (instance == null) {
            instance = new FacebookSessionHelper();
        }
        return instance;
    }

    public synchronized void execute(Runnable command) {
        if (!mExecutor.isShutdown()) {
            mExecutor.execute(command);
        }
    }

    public static void checkToStart() {
        if (instance != null) {
            instance = null;
        }
    }

    public void shutdown() {
        try {
            mExecutor.shutdown();
            // Waits at most 5 seconds for queued commands to finish; an interrupt is printed and
            // the wait ends.
            mExecutor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
