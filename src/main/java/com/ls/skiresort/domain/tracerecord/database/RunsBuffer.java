/*
 * Keeps runs in memory keyed by id, so adding a run whose id is already held replaces the earlier
 * one. getRuns returns a new list of the held runs in no set order; changing that list does not
 * change the buffer.
 */
package com.ls.skiresort.domain.tracerecord.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunsBuffer {

    private Map<Long, RunVO> runs = new HashMap<Long, RunVO>();

    public synchronized void addRun(final RunVO theRun) {
        runs.put(theRun.getId(), theRun);
    }

    public synchronized List<RunVO> getRuns() {
        return new ArrayList<RunVO>(runs.values());
    }

    public synchronized void fill(final List<RunVO> runsList) {
        for (RunVO run : runsList) {
            runs.put(run.getId(), run);
        }
    }

    public synchronized void flush() {
        runs.clear();
    }
}
