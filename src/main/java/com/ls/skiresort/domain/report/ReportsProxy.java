/*
 * Gives callers one place to load and store reports and two resort status strings. Each database
 * method looks up the trail_tap facade through a new ReportsDao, opens it, runs the DAO call and
 * closes it in a finally block, so the DAO is used only while the facade is open. Operating hours
 * and resort status are kept out of the database, in a private SharedPreferences file.
 */
package com.ls.skiresort.domain.report;

import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;
import com.ls.skiresort.domain.profile.LocalConfig;

import java.util.ArrayList;
import java.util.List;

public class ReportsProxy {

    public static final String PREFS_NAME = "preferences.Reports.Prefs";

    private static final String PREF_OPERATING_HOURS = "operatingHours_";
    private static final String PREF_RESORT_STATUS = "resortStatus_";

    private final SharedPreferences settings;

    public ReportsProxy() {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        settings = App.getContext().getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Returns null when getReports() is empty. For the HOMEWOOD resort type the first report named
     * "Upper Mountain" is chosen; for any other type, or when no report has that name, the first
     * report in the list is returned.
     */
    public Report getReport() {
        List<Report> reportsList = getReports();
        Report result = null;

        if (!reportsList.isEmpty()) {
            if (LocalConfig.ResortType.HOMEWOOD.equals(LocalConfig.getResortType())) {
                for (Report report : reportsList) {
                    if ("Upper Mountain".equals(report.getName())) {
                        result = report;
                        break;
                    }
                }
            } 

            if (result == null) {
                result = reportsList.get(0);
            }
        }

        return result;
    }

    public void save(List<Report> theList) {
        ReportsDao reportsDao = new ReportsDao();
        ILAPIDBFacade dataFacade = LAPIDBRegister.getInstance().lookup(reportsDao.getDatabaseName());

        // clearData and every saveData run in one transaction: if any of them throws,
        // setTransactionSuccesfull is skipped, while endTransactions and close still run in the
        // finally block. An empty list still runs clearData.
        try {
            dataFacade.open();
            dataFacade.beginTransactions();

            reportsDao.clearData();
            for (Report obj : theList) {
                reportsDao.saveData(obj);
            }

            dataFacade.setTransactionSuccesfull();
        } finally {
            dataFacade.endTransactions();
            dataFacade.close();
        }
    }

    public List<Report> getReports(String theMapId, String theReportName) {
        List<Report> result = new ArrayList<Report>();
        ReportsDao reportsDao = new ReportsDao();
        ILAPIDBFacade dataFacade = LAPIDBRegister.getInstance().lookup(reportsDao.getDatabaseName());

        try {
            dataFacade.open();
            result = reportsDao.getReports(theMapId, theReportName);
        } finally {
            dataFacade.close();
        }
        return result;
    }

    public List<Report> getReports() {
        List<Report> result = new ArrayList<Report>();
        ReportsDao reportsDao = new ReportsDao();
        ILAPIDBFacade dataFacade = LAPIDBRegister.getInstance().lookup(reportsDao.getDatabaseName());

        try {
            dataFacade.open();
            result = reportsDao.getAll();
        } finally {
            dataFacade.close();
        }
        return result;
    }

    public void setOperatingHours(String theOperatingHours) {
        SharedPreferences.Editor mEditor = settings.edit();

        mEditor.putString(PREF_OPERATING_HOURS, theOperatingHours);
        // commit writes synchronously and blocks until the change is stored.
        mEditor.commit();
    }

    public void setResortStatus(String theResortStatus) {
        SharedPreferences.Editor mEditor = settings.edit();

        mEditor.putString(PREF_RESORT_STATUS, theResortStatus);
        mEditor.commit();
    }

    public String getOperatingHours() {
        // Returns "-" until a value has been saved.
        String value = settings.getString(PREF_OPERATING_HOURS, "-");
        return value;
    }

    public String getResortStatus() {
        String value = settings.getString(PREF_RESORT_STATUS, "-");
        return value;
    }
}
