/*
 * Tells AbstractEntityDAO where PhotoboothEntity rows live and how to find one: table_photobooth
 * in trail_tap, matched on the single _id key column.
 */
package com.ls.skiresort.domain.photo;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for table_photobooth in the trail_tap database, keyed by _id.
 */
public class PhotoboothDao extends AbstractEntityDAO<PhotoboothEntity, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // The id fills the one ? placeholder of "_id = ?"; a null id throws here.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_photobooth";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected PhotoboothEntity newInstance() {
        return new PhotoboothEntity();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }
}
