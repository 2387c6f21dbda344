/*
 * Tells AbstractEntityDAO where WallVO rows live and how to find one: table_wall in trail_tap,
 * matched on the single _id key column.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.domain.wall.WallVO;

/**
 * DAO for table_wall in the trail_tap database, keyed by _id.
 */
public class WallDao extends AbstractEntityDAO<WallVO, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // Each id gives exactly one argument string for the ? placeholder.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_wall";
    }

    /**
     * Declared public here, so code outside the DAO subclasses can read the database name.
     */
    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected WallVO newInstance() {
        return new WallVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }
}
