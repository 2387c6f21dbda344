/*
 * Describes to the base DAO where TrackSettings rows live and how one is found by id. Unlike the
 * other DAOs, it keeps the inherited saveData.
 */
package com.ls.skiresort.domain.settings;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for tracker_settings in the trail_tap database, keyed by _id.
 */
public class TrackSettingsDao extends AbstractEntityDAO<TrackSettings, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // The id becomes the text bound to the clause's only placeholder. A null id throws here.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "tracker_settings";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected TrackSettings newInstance() {
        return new TrackSettings();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }
}
