/*
 * Tells AbstractEntityDAO where BeaconClass rows live and how to find one: table_beacons in
 * trail_tap, matched on the single _id key column.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for table_beacons in the trail_tap database, keyed by _id.
 */
public class BeaconDao extends AbstractEntityDAO<BeaconClass, Long> {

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
        return "table_beacons";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected BeaconClass newInstance() {
        return new BeaconClass();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }
}
