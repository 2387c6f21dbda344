/*
 * Binds ForecastMammoth to table_forecast_mammoth in the trail_tap database with _id as the key,
 * and adds a lookup of all forecasts for one conditions row.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class ForecastMammothDao extends AbstractEntityDAO<ForecastMammoth, Long> {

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
        return "table_forecast_mammoth";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected ForecastMammoth newInstance() {
        return new ForecastMammoth();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(final ForecastMammoth theObj) {

        return super.saveData(theObj);
    }

    /**
     * Selects with the text "condition_id=<id>", for example "condition_id=3" for 3, and binds no
     * arguments; the proxy calls it with the id of the first loaded Conditions row.
     */
    public List<ForecastMammoth> getAll(final long conditionId) {
        final String sqlQuery = "condition_id=" + conditionId;
        final List<ForecastMammoth> result = getData(sqlQuery, null);
        return result;
    }
}
