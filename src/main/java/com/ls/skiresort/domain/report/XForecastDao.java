/*
 * Configures the generic entity DAO for forecasts in table_xforecast of trail_tap; unlike the
 * other DAOs here, its key column and search condition use icon rather than _id, so lookups by key
 * take an icon value.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.AbstractEntityDAO;

public class XForecastDao extends AbstractEntityDAO<Forecast, Integer> {

    @Override
    protected String getSearchCondition() {
        String result = "icon = ?";
        return result;
	}

    @Override
    protected String[] getSearchConditionArguments(Integer theIcon) {
        // Fills the single ? of the icon condition; a null icon throws NullPointerException here.
        String[] result = new String[] { theIcon.toString() };
        return result;
    }

    @Override
    protected String getTableName() {
        return "table_xforecast";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Forecast newInstance() {
        Forecast result = new Forecast();
        return result;
    }

    @Override
    protected String[] getKeyColumns() {
        String[] result = { "icon" };
        return result;
    }

    @Override
    public long saveData(Forecast theObj) {
        return super.saveData(theObj);
    }

}
