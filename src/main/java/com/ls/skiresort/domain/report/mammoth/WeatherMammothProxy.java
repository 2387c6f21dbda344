/*
 * Saves and loads a whole WeatherMammoth in one database through six DAOs, one per table. Saving
 * runs inside one transaction: it clears all six tables, writes the snow report and the
 * conditions, then writes each child row with the parent id just returned. Loading takes the first
 * snow report and the first conditions row and reattaches their children by parent id, so only one
 * weather result is kept at a time.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.List;

public class WeatherMammothProxy {

    public final static String NAME = "proxy.weather.mammoth";

    private final BaseLocationDao mBaseLocationDao = new BaseLocationDao();

    private final ConditionsDao mConditionsDao = new ConditionsDao();

    private final ForecastMammothDao mForecastMammothDao = new ForecastMammothDao();

    private final RoadDao mRoadDao = new RoadDao();

    private final WindDao mWindDao = new WindDao();

    private final SnowReportDao mSnowReportDao = new SnowReportDao();

    public void saveWeatherMammoth(final WeatherMammoth theWeatherMammoth) {

        // The facade is found by the snow report DAO's database name, which the base location,
        // road and forecast DAOs name as trail_tap too.
        final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
                mSnowReportDao.getDatabaseName());
        try {
            facade.open();
            facade.beginTransactions();

            // Every table is emptied before the new data is written, so a save replaces the
            // previous result instead of adding to it. setTransactionSuccesfull is reached only if
            // every step before it returns without an exception, and endTransactions and close run
            // in finally either way.
            mSnowReportDao.clearData();
            mBaseLocationDao.clearData();
            mConditionsDao.clearData();
            mRoadDao.clearData();
            mWindDao.clearData();
            mForecastMammothDao.clearData();

            // Both parts are dereferenced without a null check, so a WeatherMammoth whose snow
            // report or conditions is null cannot be saved here.
            final SnowReport snowReport = theWeatherMammoth.getSnowReport();
            // The id returned by saveData becomes the foreign key of the children below, which is
            // why each parent is saved before its children.
            final long snowReportId = mSnowReportDao.saveData(snowReport);

            final List<BaseLocation> baseDepths = snowReport.getBaseDepths();
            for (final BaseLocation obj : baseDepths) {
                obj.setSnowReportId(snowReportId);
                mBaseLocationDao.saveData(obj);
            }

            final Conditions conditions = theWeatherMammoth.getConditions();
            final long conditionsId = mConditionsDao.saveData(conditions);

            final List<Road> roads = conditions.getRoads();
            for (final Road obj : roads) {
                obj.setConditionId(conditionsId);
                mRoadDao.saveData(obj);
            }

            final List<Wind> winds = snowReport.getWinds();
            for (final Wind obj : winds) {
                // Winds are keyed by the snow report id, and the load path reads them back with
                // that same id.
                obj.setConditionId(snowReportId);
                mWindDao.saveData(obj);
            }

            final List<ForecastMammoth> forecasts = conditions.getForecasts();
            for (final ForecastMammoth obj : forecasts) {
                obj.setConditionId(conditionsId);
                mForecastMammothDao.saveData(obj);
            }

            facade.setTransactionSuccesfull();

        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public WeatherMammoth getWeatherMammoth() {

        final WeatherMammoth result = new WeatherMammoth();

        final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
                mSnowReportDao.getDatabaseName());
        try {
            facade.open();

            final List<SnowReport> snowReports = mSnowReportDao.getAll();

            // Only the first row is used; the save path keeps at most one because it clears the
            // table first.
            if (snowReports.size() > 0) {
                final SnowReport snowReport = snowReports.get(0);

                final List<BaseLocation> locations = mBaseLocationDao.getAll(snowReport.getId());
                final List<Wind> winds = mWindDao.getAll(snowReport.getId());

                snowReport.setBaseDepths(locations);
                snowReport.setWinds(winds);

                result.setSnowReport(snowReport);
            }

            // The conditions part loads independently of the snow report, so the result can hold
            // either part, both or neither, which isEmpty reports.
            final List<Conditions> conditionsList = mConditionsDao.getAll();
            if (conditionsList.size() > 0) {
                final Conditions conditions = conditionsList.get(0);

                final Long conditionsId = conditions.getId();
                final List<Road> roads = mRoadDao.getAll(conditionsId);
                final List<ForecastMammoth> forecast = mForecastMammothDao.getAll(conditionsId);

                conditions.setRoads(roads);
                conditions.setForecasts(forecast);

                result.setConditions(conditions);
            }

        } finally {
            // Reading starts no transaction, so closing the facade is all that is needed here.
            facade.close();
        }
        return result;
    }
}
