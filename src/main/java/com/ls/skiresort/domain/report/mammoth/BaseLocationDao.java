/*
 * Binds BaseLocation to the table_base_location table of the trail_tap database, looks single rows
 * up by _id, and adds a query for every base location of one snow report.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class BaseLocationDao extends AbstractEntityDAO<BaseLocation, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(final Long theId) {
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_base_location";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected BaseLocation newInstance() {
        return new BaseLocation();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(final BaseLocation theObj) {

        return super.saveData(theObj);
    }

    /**
     * Builds the selection by concatenation, so id 7 gives "snow_report_id=7", and passes null
     * selection arguments; because the id is a long, the text holds only digits and an optional
     * minus sign.
     */
    public List<BaseLocation> getAll(final long snowReportId) {
        final String sqlQuery = "snow_report_id=" + snowReportId;
        final List<BaseLocation> result = getData(sqlQuery, null);
        return result;
    }
}
