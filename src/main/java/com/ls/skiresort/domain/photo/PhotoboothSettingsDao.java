/*
 * Tells AbstractEntityDAO where PhotoboothSettings rows live and how to find one:
 * table_photobooth_settings in trail_tap, matched on the single _id key column.
 */
package com.ls.skiresort.domain.photo;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for table_photobooth_settings in the trail_tap database, keyed by _id.
 */
public class PhotoboothSettingsDao extends AbstractEntityDAO<PhotoboothSettings, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // The id fills the one ? placeholder of "_id = ?", one argument per id; a null id throws
        // here.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_photobooth_settings";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected PhotoboothSettings newInstance() {
        return new PhotoboothSettings();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }
}
