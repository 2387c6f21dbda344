/*
 * Reads and writes runs in table_runs. Each public method either opens and closes the facade
 * itself or goes through the base class's Safe helpers. Day queries cover a start in milliseconds
 * through start plus one day. When the Facebook proxy has a user, the count and maximum-speed
 * queries keep only runs linked to that user in table_user_runs. A server id of 0 marks a run not
 * yet uploaded; such runs are listed for upload, deleted as pending, and matched by _id when
 * saved.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;

import java.util.ArrayList;
import java.util.List;

public class RunsDAO extends AbstractEntityDAO<RunVO, Long> {

    /**
     * 86,400,000 ms. BETWEEN includes both ends, so a run starting exactly at theDate plus one day
     * counts for both that day and the next.
     */
    private static final long MILIS_IN_DAY = 24 * 60 * 60 * 1000;

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        return new String[] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_runs";
    }

    @Override
    protected String getDatabaseName() {
        return "com.trailtap.trace_record_db";
    }

    @Override
    protected RunVO newInstance() {
        return new RunVO();
    }

    @Override
    protected long saveData(RunVO theObj) {
        // The id returned by the insert is set on the run, so the caller's object carries its new
        // row id.
        final long id = super.saveData(theObj);
        theObj.setId(id);
        return id;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    public RunVO getRunForIdSafe(final Long theId) {
        final List<RunVO> runs = getDataSafe(theId);
        // Returns null when no row has this _id.
        return runs.isEmpty() ? null : runs.get(0);
    }

    public RunVO getRunForServerIdSafe(final Long theId) {
        final String condition = "server_id = ?";

        // server_id is not a key column, so if several rows match, only the first returned is
        // used.
        final List<RunVO> runs = getDataSafe(condition, new String[]{Long.toString(theId)});
        return runs.isEmpty() ? null : runs.get(0);
    }

    public List<RunVO> getRunsForDaySafe(final long theDate) {
        final String condition = "timestamp_start BETWEEN ? and ?";
        return getDataSafe(condition, new String[]{Long.toString(theDate), Long.toString(theDate + MILIS_IN_DAY)});
    }

    public int getRunsCountForDaySafe(final long theDate) {
        String condition;

        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if(!facebookProxy.isUserEmpty()) {
            long facebookId = facebookProxy.getFacebookUser().getId();
            // The user id is a long written straight into the SQL text. The two placeholders still
            // take the day bounds.
            condition = "(timestamp_start BETWEEN ? and ?) AND (_id IN (SELECT run_id FROM table_user_runs WHERE facebook_id = " + facebookId + "))";
        } else {
            condition = "timestamp_start BETWEEN ? and ?";
        }

        final String query = "select count(*) from " + getTableName() + " where " + condition;
        final ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            // These two arguments bind the BETWEEN placeholders, which are the only placeholders
            // in either condition.
            final Cursor countC = facade.query(query, new String[]{Long.toString(theDate), Long.toString(theDate + MILIS_IN_DAY)});
            // count(*) returns exactly one row, holding 0 when no runs match.
            countC.moveToFirst();
            final int count = countC.getInt(0);
            countC.close();
            return count;
        } finally {
            facade.close();
        }
    }

    public float getMaxRunsSpeedForDaySafe(final long theDate) {
        String condition;

        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if(!facebookProxy.isUserEmpty()) {
            long facebookId = facebookProxy.getFacebookUser().getId();
            condition = "(timestamp_start BETWEEN ? and ?) AND (_id IN (SELECT run_id FROM table_user_runs WHERE facebook_id = " + facebookId + "))";
        } else {
            condition = "timestamp_start BETWEEN ? and ?";
        }

        // max() returns one row; its value is NULL when no runs match.
        final String query = "select max(max_speed) from " + getTableName() + " where " + condition;
        final ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            final Cursor countC = facade.query(query, new String[]{Long.toString(theDate), Long.toString(theDate + MILIS_IN_DAY)});
            countC.moveToFirst();
            final float value = countC.getFloat(0);
            countC.close();
            return value;
        } finally {
            facade.close();
        }
    }

    public RunVO getLastUncompletedRunSafe() {
        // Returns the newest uncompleted run by start time, or null if none exists.
        final String query = "SELECT * from table_runs WHERE completed = 0 ORDER BY timestamp_start DESC LIMIT 1";
        List<RunVO> runs = getDataBySqlQuerySafe(query, null);
        return !runs.isEmpty() ? runs.get(0) : null;
    }

    public void updateServerId(RunVO run){
        ILAPIDBFacade facade = getFacade();
        facade.open();
        String theWhereClause = "_id = ?";
        String[] theParams = {run.getId()+""};
        // Updates only when a row with this _id exists; a run never saved is not inserted.
        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();
            values.put("server_id", run.getServerId());
            facade.update(getTableName(), theWhereClause, theParams, values);
        }

        facade.close();
    }

    public List<RunVO> getRunsToUpload(){
        // Runs never given a server id and not marked migrated.
        String sqlQuery = "SELECT * FROM " + getTableName() + " WHERE server_id = 0 AND migrated = 0";
        List<RunVO> result = new ArrayList<RunVO>();
        result.addAll(getDataBySqlQuerySafe(sqlQuery, null));

        return result;
    }

    public List<RunVO> getOldRuns(){
        String sqlQuery = "SELECT * FROM " + getTableName() + " WHERE migrated = 1";
        List<RunVO> result = new ArrayList<RunVO>();
        result.addAll(getDataBySqlQuerySafe(sqlQuery, null));

        return result;
    }

    public List<RunVO> getRunsByUser(long facebookId) {
        String sqlQuery = "SELECT * FROM "  + getTableName() + " WHERE _id IN (SELECT run_id FROM table_user_runs WHERE facebook_id = " + facebookId + ")";
        List<RunVO> result = getDataBySqlQuerySafe(sqlQuery, null);

        return result;
    }

    public void deletePendingRuns() {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        String theWhereClause = "server_id = 0";

        // Removes every run whose server id is 0, that is, every run not yet uploaded.
        facade.delete(getTableName(), theWhereClause);

        facade.close();
    }

    public void deleteInvalidRuns() {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // Removes every run stored with a duration of 0.
        String theWhereClause = "duration = 0";

        facade.delete(getTableName(), theWhereClause);

        facade.close();
    }

    public boolean isRunExist(RunVO run) {
        boolean exist;

        ILAPIDBFacade facade = getFacade();
        facade.open();
        String theWhereClause = "server_id = ? ";
        // For a run whose server id is 0, this reports true whenever any not-yet-uploaded run is
        // stored.
        String[] theParams = {run.getServerId() + ""};

        exist = facade.containsRecord(getTableName(), theWhereClause, theParams, null);

        facade.close();

        return exist;
    }

    /**
     * Matches by server_id, not _id. An existing row gets only the listed fields; guid, state,
     * synced and migrated are left as stored. Otherwise the run is inserted and its new row id is
     * set on it. With server id 0 the run is matched by its _id instead.
     */
    public void saveOrUpdateRun(RunVO run) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // For example, server id 0 with _id 7 matches "_id = ?" with "7", while server id 42
        // matches "server_id = ?" with "42".
        String theWhereClause = run.getServerId() == 0 ? "_id = ?" : "server_id = ? ";
        String[] theParams = {run.getServerId() == 0 ? run.getId() + "" : run.getServerId() + ""};
        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();
            values.put("max_altitude", run.getMaxAltitude());
            values.put("max_speed", run.getMaxSpeed());
            values.put("calories", run.getCalories());
            values.put("vertical_distance", run.getVerticalDistance());
            // Put as a Boolean here, whereas getContentValues writes this column as an int through
            // boolToInt.
            values.put("completed", run.isCompleted());
            values.put("timestamp_start", run.getTimestampStart());
            values.put("duration", run.getDuration());
            values.put("distance", run.getDistance());
            facade.update(getTableName(), theWhereClause, theParams, values);
        } else {
            // The saveData override already sets the new id on the run; this assignment sets the
            // same value again.
            run.setId(saveData(run));
        }
        facade.close();
    }
}
