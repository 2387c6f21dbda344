/*
 * Tells AbstractEntityDAO where Powder rows live and how to find one: powder_settings in
 * trail_tap, matched on the single _id key column.
 */
package com.ls.skiresort.domain.profile;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for powder_settings in the trail_tap database, keyed by _id.
 */
public class PowderDao extends AbstractEntityDAO<Powder, Long> {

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
        return "powder_settings";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Powder newInstance() {
        return new Powder();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }
}
