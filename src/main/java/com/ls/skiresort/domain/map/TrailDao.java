/*
 * Reads and writes Trail rows in table "table_trail" of database "trail_tap" on top of
 * AbstractEntityDAO. Feed updates upsert each trail, matching an existing row either by my_id or
 * by heading plus map id depending on the profile's feed type. A matched row gets only its
 * descriptive and status columns rewritten, while an unmatched trail is saved whole. update(Data)
 * changes only fa by heading and never inserts. Read methods filter by row id or map id, or run
 * SQL taken from string resources.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;

import java.util.List;

public class TrailDao extends AbstractEntityDAO<Trail, Integer> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Integer theId) {
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_trail";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Trail newInstance() {
        return new Trail();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    /**
     * Stamps each trail with mapId before matching, so updateByHeading filters on it and any newly
     * saved row carries it; the feed type comes from the one profile read before the loop.
     */
    protected void updateData(String mapId, List<Trail> trailList) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();

        for (Trail t:trailList) {
            t.setMapId(mapId);

            if (profile.isCommonFeedType()) {
                updateById(t);
            } else {
                updateByHeading(t);
            }
        }
    }

    /**
     * myID must be set, since a null value throws on toString. The match is on my_id alone, across
     * all maps. A matched row keeps its x, y, file, scale and map_id, while its heading is
     * overwritten.
     */
    public void updateById(Trail t) {
        ILAPIDBFacade facade = getFacade();

        String theWhereClause = "my_id = ?";
        String[] theParams = {t.getMyID().toString()};

        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();

            values.put("difficulty", t.getDifficulty());
            values.put("fa", t.getFa());
            values.put("heading", t.getHeading());
            values.put("status", t.getStatus());
            values.put("statusColour", t.getStatusColour());
            values.put("groomed", t.getGroomed());

            String specialType = t.getSpecialType();

            if(specialType != null && specialType.trim().length() > 0) {
                values.put("specialType", specialType);
            }

            facade.update(getTableName(), theWhereClause, theParams, values);
        } else {
            saveData(t);
        }
    }

    /**
     * A null heading is matched as the empty string. On a match my_id is rewritten but heading is
     * not, as it is part of the key.
     */
    public void updateByHeading(Trail t) {
        ILAPIDBFacade facade = getFacade();

        String theWhereClause = "heading = ? and map_id = ? ";
        String[] theParams = {t.getHeading() == null ? "" : t.getHeading(), t.getMapId()};

        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();

            values.put("difficulty", t.getDifficulty());
            values.put("fa", t.getFa());
            values.put("my_id", t.getMyID());
            values.put("status", t.getStatus());
            values.put("statusColour", t.getStatusColour());
            values.put("groomed", t.getGroomed());

            String specialType = t.getSpecialType();

            if(specialType != null && specialType.trim().length() > 0) {
                values.put("specialType", specialType);
            }

            facade.update(getTableName(), theWhereClause, theParams, values);
        } else {
            saveData(t);
        }
    }

    /**
     * Sets fa on every row whose heading equals data.name, whatever its map; when no row matches,
     * nothing is written.
     */
    public void update(Features.TrailsFa.Data data) {
        ILAPIDBFacade facade = getFacade();

        String theWhereClause = "heading = ?";
        String[] theParams = {data.name};

        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();

            values.put("fa", Long.valueOf(data.fa));

            facade.update(getTableName(), theWhereClause, theParams, values);
        }
    }

    /**
     * Despite its name this returns the trail with the given "_id": the first row found, or null
     * when none matches.
     */
    public Trail getDefinedArea(long theId) {
        Trail result = null;

        String sqlQuery = "_id = " + theId;

        List<Trail> data = getData(sqlQuery, null);

        if (data.size() > 0) {
            result = data.get(0);
        }

        return result;
    }

    public List<Trail> getTrails(String theMapId) {
        // sqlEscapeString quotes the id, so map id 7 gives map_id='7'; a null id becomes the text
        // 'null' through String.valueOf.
        String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId));

        List<Trail> result = getData(sqlQuery, null);

        return result;
    }

    @Override
    public long saveData(Trail theObj) {
        return super.saveData(theObj);
    }

    public void clearData(String theMapId) {
        // Deletes only the rows of the given map, using the same escaped filter as
        // getTrails(String).
        String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId));

        ILAPIDBFacade facade = getFacade();
        facade.delete(getTableName(), sqlQuery);
    }

    /**
     * @return list of all trails
     */
    public List<Trail> getTrails() {
        // The SQL text comes from a string resource and runs through getDataBySqlQuerySafe.
        String query = App.getContext().getString(R.string.select_trails);

        return getDataBySqlQuerySafe(query, null);
    }

    /**
     * @return list of all parks
     */
    public List<Trail> getParks() {
        String query = App.getContext().getString(R.string.select_parks);

        return getDataBySqlQuerySafe(query, null);
    }
}
