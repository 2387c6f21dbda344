/*
 * Maps Road to table_road in the trail_tap database, keyed by _id, with a query for every road of
 * one conditions row.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class RoadDao extends AbstractEntityDAO<Road, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(final Long theId) {
        return new String[] { theId.toString() };
    }

    @Override
    protected String getTableName() {
        return "table_road";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Road newInstance() {
        return new Road();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }
    
    @Override
    public long saveData(final Road theObj) {
        
        return super.saveData(theObj);
    }

    /**
     * Concatenates the id into the selection, for example "condition_id=12", and passes null
     * arguments, so matching relies on the long being rendered as plain digits.
     */
    public List<Road> getAll(final long conditionId) {
        final String sqlQuery = "condition_id=" + conditionId;
        final List<Road> result = getData(sqlQuery, null);
        return result;
    }
}
