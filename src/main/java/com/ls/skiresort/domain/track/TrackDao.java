/*
 * Data access for day-track rows in the trail_tap database, keyed by the date column. The base
 * class drives generic reads and writes through these hooks, and the extra queries look rows up by
 * date or facebook id. TrackProxy opens the facade around each of these calls.
 */
package com.ls.skiresort.domain.track;

import android.content.ContentValues;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public class TrackDao extends AbstractEntityDAO<TrackVO, Long> {

    @Override
    protected String getSearchCondition() {
        return Tables.Track.COLUMN_DATE + " = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theDate) {
        // The Long key is the date in milliseconds, passed as the single bound argument for the
        // condition above.
        return new String[]{theDate.toString()};
    }

    @Override
    protected String getTableName() {
        return Tables.Track.NAME;
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected TrackVO newInstance() {
        return new TrackVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{Tables.Track.COLUMN_DATE};
    }


    /**
     * Returns the first row whose date equals the given milliseconds, or null when none matches.
     */
    public TrackVO getTrack(long theDate) {
        TrackVO result = null;
        String sqlQuery = Tables.Track.COLUMN_DATE + " = " + theDate;
        List<TrackVO> data = getData(sqlQuery, null);
        if (data.size() > 0) {
            result = data.get(0);
        }
        return result;
    }

    public List<TrackVO> getTrackByFacebookId(long facebookId) {
        String sqlQuery = Tables.Track.COLUMN_FACEBOOK_ID + " = " + facebookId;
        List<TrackVO> data = getData(sqlQuery, null);
        return data;
    }

    /**
     * Assigns the given facebook id to all tracks stored with facebook id 0.
     */
    public void updateTracksFacebookId(long facebookId) {
        ILAPIDBFacade facade = getFacade();
        String theWhereClause = Tables.Track.COLUMN_FACEBOOK_ID + " = ?";
        String[] theParams = {"0"};
        // Checks for at least one unassigned row first, so no update is issued when none exist.
        if (facade.containsRecord(getTableName(), theWhereClause, theParams,
                null)) {
            ContentValues values = new ContentValues();
            values.put(Tables.Track.COLUMN_FACEBOOK_ID, facebookId);
            facade.update(getTableName(), theWhereClause, theParams, values);
        }
    }



}
