/*
 * Tells the base DAO where Conditions rows are stored and how to find one by id. The `_id = ?`
 * clause is filled from the id's string form, and saving is left unchanged to the base class.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for table_conditions in the trail_tap database, keyed by _id.
 */
public class ConditionsDao extends AbstractEntityDAO<Conditions, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // The one placeholder gets the id as text, so a null id fails with a NullPointerException
        // here.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_conditions";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Conditions newInstance() {
        return new Conditions();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(Conditions theObj) {
        return super.saveData(theObj);
    }
}
