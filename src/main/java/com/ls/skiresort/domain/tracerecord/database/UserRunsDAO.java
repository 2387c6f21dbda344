/*
 * Records which runs belong to which facebook user in table_user_runs. Because the key column is
 * facebook_id, inherited lookups by id match every run of that user.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;

/**
 * DAO for userRuns records
 *
 */
public class UserRunsDAO extends AbstractEntityDAO<UserRunVO, Long> {

    @Override
    protected String getSearchCondition() {
        return "facebook_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        return new String[] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_user_runs";
    }

    @Override
    protected String getDatabaseName() {
        return "com.trailtap.trace_record_db";
    }

    @Override
    protected UserRunVO newInstance() {
        return new UserRunVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"facebook_id"};
    }

    /**
     * Does nothing when no facebook user is present or runId is null. Otherwise it saves the
     * (user, run) pair only when that exact pair is not already stored, so repeated calls add no
     * duplicate rows.
     */
    public void saveUserRun(Long runId) {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if (!facebookProxy.isUserEmpty() && runId != null) {
            long facebookId = facebookProxy.getFacebookUser().getId();
            ILAPIDBFacade facade = getFacade();
            facade.open();
            String theWhereClause = "facebook_id = ? AND run_id = ?";
            String[] theParams = new String[] {Long.toString(facebookId), Long.toString(runId)};
            if (!facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
                saveDataSafe(new UserRunVO(facebookId, runId));
            }
            facade.close();
        }
    }

    public void deleteUserRun(long runId) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // Matches on run_id alone, so the run is removed for every user, not only the current one.
        String theWhereClause = "run_id = " + runId;
        facade.delete(getTableName(), theWhereClause);
        facade.close();
    }
}
