/*
 * Base for report tabs: it decides when to refresh and supplies a background task that gathers
 * report data from the Model proxies. A refresh runs from onTabOpen or onResume when the report
 * refresh flag is set and the device is online; when the refresh is automatic, onRefreshSuccess
 * clears that flag. FetchReportDataTask reads units, operations data, express path, resort status,
 * report and forecast in doInBackground and keeps them in fields. Subclasses read those fields
 * through the getters once the task has run, typically in onPostExecute.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.skiresort.ui.view.WeatherConditionsView;
import com.ls.utils.NetworkHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class ReportBaseFragment extends TabFragment {


    @Override
    public String onCreateTabTitle(Context theContext) {
        return null;
    }

    @Override
    public void onTabOpen() {
        // Same rule as the photos tab but for the report flag: both needToRefresh() and the flag
        // must hold, and when offline only a message is shown.
        if (needToRefresh() && PullSettings.needRefreshReportScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, only the report refresh flag is checked, not needToRefresh().
        if (PullSettings.needRefreshReportScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // A manual pull leaves the flag as it is; only an automatic refresh clears it.
        if (!isManualRefresh()) {
            // clearing the refresh flag
            PullSettings.setRefreshReportScreen(false);
        }
    }

    /**
     * The fields are written in doInBackground on a worker thread and are null until it finishes.
     * AsyncTask makes them visible to onPostExecute, so the getters are meant to be read there.
     */
    public static class FetchReportDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Taken when the task is constructed, so the logged load time also counts any wait before
         * execute runs.
         */
        final long start = System.currentTimeMillis();
        private Profile.UnitsType serverUnits;
        private Profile.UnitsType unitsToConvert;
        private OperationsView.DataObject operationsData;
        private Features.ExpressPath expressPath;
        private String resortStatus;
        private Report report;
        private List<Forecast> forecastList;
        private WeatherConditionsView.DataObject weatherData;

        @Override
        protected Void doInBackground(Void... params) {
            // load models
            ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            ReportsProxy reportsProxy = Model.INSTANCE.getReportsProxy();
            XForecastProxy forecastProxy = Model.INSTANCE.getXForecastProxy();

            serverUnits = profileProxy.getProfile().getServerUnitsType();
            unitsToConvert = profileProxy.getProfile().getUnitsType();
            operationsData = resortMapProxy.getOperationsViewData();
            expressPath = profileProxy.getFeatures().getExpressPath();

            // Upper-cased with the device's default locale.
            resortStatus = reportsProxy.getResortStatus().toUpperCase();
            report = reportsProxy.getReport();
            List<Forecast> rawForecast = forecastProxy.getForecast();
            forecastList = generateForecastList(forecastProxy.getForecast());

            weatherData = new WeatherConditionsView.DataObject();
            weatherData.serverUnits = serverUnits;
            weatherData.unitsToConvert = unitsToConvert;
            weatherData.report = report;

            // Locale.US gives English short day names, e.g. "Mon", compared case-insensitively
            // with each forecast's day, so "MON" also matches.
            DateFormat nameOfWeekDayFormatter = new SimpleDateFormat("EEE", Locale.US); // short name of the day of week
            String curDay = nameOfWeekDayFormatter.format(new Date(System.currentTimeMillis()));
            // An empty Forecast is the fallback, so curDay is never null even when no forecast day
            // matches today.
            weatherData.curDay = new Forecast();
            // There is no break, so if several entries match today, the last one wins.
            for (Forecast forecast : rawForecast) {
                if (curDay.equalsIgnoreCase(forecast.getDay())) {
                    weatherData.curDay = forecast;
                }
            }

            L.i("Load time = " + (System.currentTimeMillis() - start));

            return null;
        }


        public Profile.UnitsType getServerUnits() {
            return serverUnits;
        }

        public Profile.UnitsType getUnitsToConvert() {
            return unitsToConvert;
        }

        public OperationsView.DataObject getOperationsData() {
            return operationsData;
        }

        public Features.ExpressPath getExpressPath() {
            return expressPath;
        }

        public String getResortStatus() {
            return resortStatus;
        }

        public Report getReport() {
            return report;
        }

        public List<Forecast> getForecastList() {
            return forecastList;
        }

        public WeatherConditionsView.DataObject getWeatherData() {
            return weatherData;
        }


        /**
         * Never returns null: a null or empty input gives a new empty list. Otherwise it removes
         * only index 0 and only when that entry is today, and returns the same list it was given.
         * Example: on a Monday, [Mon, Tue, Wed] becomes [Tue, Wed]; on a Sunday it is returned
         * unchanged.
         */
        private List<Forecast> generateForecastList(List<Forecast> rawForecast) {
            if (rawForecast == null || rawForecast.size() == 0) {
                rawForecast = new ArrayList<>();
            } else { // Remove the first item if it is today's forecast
                DateFormat nameOfWeekDayFormatter = new SimpleDateFormat("EEE", Locale.US);
                String curDay = nameOfWeekDayFormatter.format(new Date(System.currentTimeMillis()));
                Forecast forecast = rawForecast.get(0);
                if (curDay.equalsIgnoreCase(forecast.getDay())) {
                    rawForecast.remove(0);
                }
            }
            return rawForecast;
        }
    }
}
