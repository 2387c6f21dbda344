/*
 * Describes to the base DAO how SnowReport rows are stored: their table, database and key column,
 * and an id-match clause with its argument. The saveData override only delegates to the base
 * class.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for table_snow_report in the trail_tap database, keyed by _id.
 */
public class SnowReportDao extends AbstractEntityDAO<SnowReport, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // The argument array has one entry for the single ? in the clause. A null id throws here.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_snow_report";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected SnowReport newInstance() {
        return new SnowReport();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(SnowReport theObj) {
        return super.saveData(theObj);
    }
}
