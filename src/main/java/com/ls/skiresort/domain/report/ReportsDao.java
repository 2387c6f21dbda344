/*
 * Configures the generic entity DAO for reports: table_reports in trail_tap, keyed and looked up
 * by _id, plus a query selecting reports by map id and report name together.
 */
package com.ls.skiresort.domain.report;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;

import java.util.ArrayList;
import java.util.List;

public class ReportsDao extends AbstractEntityDAO<Report, Long> {

    @Override
    protected String getSearchCondition() {
        String result = "_id = ?";
        return result;
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // Fills the single ? of the _id condition; a null id throws here.
        String[] result = new String[]{theId.toString()};
        return result;
    }

    @Override
    protected String getTableName() {
        return "table_reports";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Report newInstance() {
        Report result = new Report();
        return result;
    }

    @Override
    protected String[] getKeyColumns() {
        String[] result = {"_id"};
        return result;
    }

    public List<Report> getReports(String theMapId, String theReportName) {
        List<Report> result = new ArrayList<Report>();
        // values are quoted and escaped so they cannot alter the query
        String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId)) + " and " +
                "report_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(theReportName));
        
        result = getData(sqlQuery, null);
        return result;
    }


    @Override
    public long saveData(Report theObj) {
        return super.saveData(theObj);
    }

}
