/*
 * Maps Wind objects to table_wind in the trail_tap database through the shared entity DAO base,
 * keyed by the single _id column. getAll loads every wind row that belongs to one condition id.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class WindDao extends AbstractEntityDAO<Wind, Long> {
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
        return "table_wind";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Wind newInstance() {
        return new Wind();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(Wind theObj) {
        return super.saveData(theObj);
    }

    public List<Wind> getAll(long conditionId) {
        // conditionId is a long, so the concatenated clause holds only digits, for example
        // "condition_id=7", and no selection arguments are passed.
        final String sqlQuery = "condition_id=" + conditionId;
        final List<Wind> result = getData(sqlQuery, null);
        return result;
    }

}
