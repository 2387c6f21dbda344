/*
 * Maps rows of the challenges table in the trail_tap database to ChallengeVO objects and runs the
 * challenge queries on them. The overrides give the base DAO its table, key column and id
 * condition. The query methods build where clauses, most of them comparing the date and date_end
 * columns with the current time in milliseconds from CentralTimer. Every method works through the
 * base DAO's facade, so ChallengesProxy opens the facade for getDatabaseName before calling here
 * and closes it afterwards.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.List;

public class ChallengesDao extends AbstractEntityDAO<ChallengeVO, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "challenges";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected ChallengeVO newInstance() {
        return new ChallengeVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    /**
     * Returns the first row whose _id matches, or null when none does; the id is a long, so
     * concatenating it into the clause yields only digits.
     */
    public ChallengeVO getChallenges(long theId){
        ChallengeVO result = null;
        String sqlQuery = "_id = " + theId;
        List<ChallengeVO> data = getData(sqlQuery, null);
        if(data.size()>0){
            result  = data.get(0);
        }
        return result;
    }

    public List<ChallengeVO> getActiveChallenges(){
    	//Get current time in ms
    	long currentDate = CentralTimer.currentTimeMillis();
    	String curDateString = String.valueOf(currentDate);
    	// AND binds before OR, so a completed challenge is returned whatever its dates. Any other
    	// row must be active, already started and not yet ended, where a date_end of 0 means no
    	// end. For example, at now = 1000 a row with date 900, date_end 950 and active 1 is left
    	// out unless completed is 1.
    	String sqlQuery = "completed = 1 OR (date <= ? AND (date_end = 0 OR date_end >=?) AND active = 1)";
    	String[] sqlParams = {curDateString, curDateString};
    	return getData(sqlQuery, sqlParams);
    }

    public List<ChallengeVO> getUncompletedChallenges(){
        //Get current time in ms
        long currentDate = CentralTimer.currentTimeMillis();
        String curDateString = String.valueOf(currentDate);
        // Uses the same time window as getActiveChallenges but keeps only rows with completed = 0,
        // newest start date first.
        String sqlQuery = "date <= ? AND (date_end = 0 OR date_end >=?) AND active = 1 AND completed = 0 ORDER BY date DESC";
        String[] sqlParams = {curDateString, curDateString};
        return getData(sqlQuery, sqlParams);
    }

    public List<ChallengeVO> getPendingChallenges(){
        String sqlQuery = "pending = 1";
        return getData(sqlQuery, null);
    }

    public List<ChallengeVO> getUpcomingChallenges(){
        //Get current time in ms
        long currentDate = CentralTimer.currentTimeMillis();
        String curDateString = String.valueOf(currentDate);
        // Matches rows that start after now and have not ended; active is not checked here.
        String sqlQuery = "date > ? AND (date_end = 0 OR date_end >=?)";
        String[] sqlParams = {curDateString, curDateString};
        return getData(sqlQuery, sqlParams);
    }

    public List<ChallengeVO> getCompletedChallenges(){
        String sqlQuery = "completed = 1 ORDER BY date_completed DESC";
        List<ChallengeVO> data = getData(sqlQuery, null);
        return data;
    }

    public int getCompletedChallengesCount(){
        int result = 0;
        String sqlQuery = "SELECT COUNT(*) AS challenges_count FROM " + getTableName() + " WHERE completed = 1";
        Cursor cursor = getFacade().query(sqlQuery, null);
        // moveToFirst is false on an empty result, which leaves the count at 0; the cursor is
        // closed either way before returning.
        boolean moved = cursor.moveToFirst();
        if(moved) {
            int index = cursor.getColumnIndex("challenges_count");
            result = cursor.getInt(index);
        }

        cursor.close();
        return result;
    }

    public void clearAllUncompletedChallenges() {
        // Only rows with completed = 0 are deleted, so completed challenges stay in the table.
        String sqlQuery = "completed = 0";
        ILAPIDBFacade facade = getFacade();
        facade.delete(getTableName(), sqlQuery);
    }

    public void update(ChallengeVO challenge){
        ILAPIDBFacade facade = getFacade();
        String theWhereClause = "_id = ?";
        String [] theParams = {String.valueOf(challenge.getId())};
        // An existing row gets only the server-supplied columns written, so the completed, pending
        // and active values already stored are not overwritten; an unknown id is inserted whole
        // through saveData.
        if(facade.containsRecord(getTableName(), theWhereClause, theParams, null)){
            ContentValues values = new ContentValues();
            values.put("date", challenge.getDate());
            values.put("date_end", challenge.getDateEnd());
            values.put("description", challenge.getDescription());
            values.put("icon_url", challenge.getIconUrl());
            values.put("lat", challenge.getLat());
            values.put("lon", challenge.getLon());
            values.put("metric", challenge.getMetric().getMetric());
            values.put("name", challenge.getName());
            values.put("threshold", challenge.getThreshold());
            values.put("formula", challenge.getFormula());
            facade.update(getTableName(), theWhereClause, theParams, values);
        } else {
            saveData(challenge);
        }
    }
}
