/*
 * Row object linking a user's facebook id, held in the inherited id, to a run id; it is converted
 * to and from the facebook_id and run_id columns.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * VO for user runs table
 *
 */
public class UserRunVO extends AbstractEntity<Long> {

    private long runId;
    public UserRunVO() {

    }

    /**
     * The facebook id goes into the inherited id, which getContentValues writes as facebook_id.
     */
    public UserRunVO(long facebookId, long runId) {
        id = facebookId;
        this.runId = runId;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        result.put("facebook_id", id);
        result.put("run_id", runId);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Columns are looked up by name, so their order in the cursor does not matter.
        int idIndex = theCursor.getColumnIndex("facebook_id");
        int runIdIndex = theCursor.getColumnIndex("run_id");
        setId(theCursor.getLong(idIndex));
        setRunId(theCursor.getLong(runIdIndex));
    }

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }
}
