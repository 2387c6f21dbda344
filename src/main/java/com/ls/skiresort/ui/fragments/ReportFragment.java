/*
 * Report tab: a list whose header holds a status bar, operations, weather conditions and forecast
 * widgets, plus extra list rows built from a WeatherMammoth for the resort types isExtendedReport
 * lists. onActivityCreated sets up the widgets and an empty adapter, then runs InitTask, which
 * reads local data, fills the views, swaps the loading bar for the content and calls onTabOpen,
 * which may start a refresh. A refresh goes onRefreshSuccess, then callRefresh, whose background
 * task runs the report and map-detail network loads; UpdateTask then re-reads the Model proxies
 * and fills the views again. mDataLoader holds the running refresh and is cancelled before a new
 * one starts and on destroy.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Conditions;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.SnowReport;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.domain.report.mammoth.Wind;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.ui.adapters.ReportAdapter;
import com.ls.skiresort.ui.adapters.items.BaseLocationItem;
import com.ls.skiresort.ui.adapters.items.CurrentWeatherItem;
import com.ls.skiresort.ui.adapters.items.DateSubTitleItem;
import com.ls.skiresort.ui.adapters.items.ReportItem;
import com.ls.skiresort.ui.adapters.items.ReportTextItem;
import com.ls.skiresort.ui.adapters.items.SnowReportItem;
import com.ls.skiresort.ui.adapters.items.TitleGreyItem;
import com.ls.skiresort.ui.adapters.items.TitleItem;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.skiresort.ui.view.StatusBarView;
import com.ls.skiresort.ui.view.WeatherConditionsView;
import com.ls.skiresort.ui.view.WeatherForecastView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment for displaying resort report
 */
public class ReportFragment extends ReportBaseFragment {

    /**
     * Read once when the fragment is constructed; it decides both the extended-report and the
     * summer-resort checks.
     */
    private LocalConfig.ResortType resortType = LocalConfig.getResortType();
    private ReportAdapter mAdapter;
    private ListView mListReport;
    private View mReportHeader;
    /**
     * The refresh task now running, or null when none is running.
     */
    private AsyncTask<Void, Void, Void> mDataLoader;

    protected StatusBarView mStatusBar;

    protected OperationsView mOperationsView;
    protected WeatherConditionsView mWeatherConditionsView;
    protected WeatherForecastView mWeatherForecastView;



    @Override
    public String onCreateTabTitle(Context theContext) {
        return null;
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_report, container, false);
        // Inflated with no parent because it is attached through ListView.addHeaderView in
        // onActivityCreated, not added to the container.
        mReportHeader = inflater.inflate(R.layout.view_report_header, null);
        // The widget fields all come from the header view, not from the root view.
        mStatusBar = (StatusBarView) mReportHeader.findViewById(R.id.statusBar);
        mOperationsView = (OperationsView) mReportHeader.findViewById(R.id.operations);
        mWeatherConditionsView = (WeatherConditionsView) mReportHeader.findViewById(R.id.weather_conditions_layout);
        mWeatherForecastView = (WeatherForecastView) mReportHeader.findViewById(R.id.weatherForecast);
        mListReport = (ListView) rootView.findViewById(R.id.listReport);

        return rootView;
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(View rootView) {
        // This fragment is passed as the swipe layout's refresh listener.
        SwipeRefresher swipeRefresher = new SwipeRefresher((SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer), this);
        swipeRefresher.initSwipeOptions();
        return swipeRefresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init the root views of the report
        long start = System.currentTimeMillis();

        // The profile's accent color is applied to the operations and forecast widgets.
        final int color = Model.INSTANCE.getProfileProxy().getAscentColor();

        mOperationsView.initWidgets(color);
        mWeatherForecastView.initWidgets(color);


        // init adapter and set data there
        mAdapter = new ReportAdapter(getActivity(), new ArrayList<ReportItem>());

        // The header is added before setAdapter because older Android versions throw
        // IllegalStateException when addHeaderView follows setAdapter.
        mListReport.addHeaderView(mReportHeader);
        mListReport.setAdapter(mAdapter);

        // first time query local and update the views and after force refresh
        initReportViews();

        L.i("Initialization time = " + (System.currentTimeMillis() - start));
    }

    protected void initReportViews() {
        // Runs in the background; the loading bar stays until onInitializeExecuted hides it.
        new InitTask().execute();
    }

    protected void updateReportViews() {
        new UpdateTask().execute();
    }

    @Override
    void onRefreshSuccess() {
        // super clears the report flag for an automatic refresh before the network reload starts.
        super.onRefreshSuccess();
        // here, we perform the data refresh
        callRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // here, we cancel the report data loading
        cancelDataLoading();
    }


    private void callRefresh() {
        // Cancels any earlier loader so that only one refresh runs at a time.
        cancelDataLoading();

        mDataLoader = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void[] objects) {

                // Both loads run in turn on the worker thread and their results aren't used here;
                // the views are refreshed afterwards by UpdateTask reading the Model proxies.
                TTApi.loadAndSaveReports();
                TTApi.loadAndSaveMapDetails();


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A null activity means the fragment is detached, so no views are touched. A
                // cancelled AsyncTask never reaches onPostExecute.
                if (getActivity() != null) {

                    hideSwipeProgress();

                    updateReportViews();
                }
            }
        };
        mDataLoader.execute();


    }


    private void cancelDataLoading() {
        if (mDataLoader != null) {
            // Cancels network requests tagged "REPORT" and interrupts the task. Clearing the field
            // makes a second call do nothing.
            RequestManager.client().cancel("REPORT");
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }

    /**
     * Runs after InitTask has filled the views: it replaces the loading bar with the swipe
     * container and only then applies the tab-open refresh check.
     */
    protected void onInitializeExecuted(@NonNull InitTask task) {

        if (getView() != null) {
            getView().findViewById(R.id.pbLoading).setVisibility(View.GONE);
            getView().findViewById(R.id.swipeContainer).setVisibility(View.VISIBLE);
            onTabOpen();
        }
    }

    /**
     * Extended reports give the status bar the full report and replace the list adapter with one
     * holding the rows from getItemList; other resorts give the status bar only the status string.
     * A null view means the fragment no longer has its view and nothing is filled.
     */
    protected void onUpdateExecuted(@NonNull UpdateTask task, WeatherMammoth weatherMammoth) {
        if (getView() != null) {
            if (isExtendedReport()) {
                mStatusBar.fillWidgets(task.getReport());
                mListReport.setAdapter(null);
                mAdapter = new ReportAdapter(getActivity(), new ArrayList<ReportItem>());
                mAdapter.setData(getItemList(weatherMammoth));
                mListReport.setAdapter(mAdapter);
            } else {
                mStatusBar.fillWidgets(task.getResortStatus());
            }

            mOperationsView.fillWidgets(task.getOperationsData(), task.getExpressPath());

            // For extended reports both unit arguments are the server units, so forecast values
            // are shown without conversion; for others they are converted to the profile's units.
            mWeatherForecastView.fillWidgets(task.getForecastList(), task.getServerUnits(), isExtendedReport() ? task.getServerUnits() : task.getUnitsToConvert());

            mWeatherConditionsView.fillWidgets(task.getWeatherData());
        }
    }


    /**
     * True for seven resort types; these get the status bar filled from the full report, extra
     * list rows and values in server units.
     */
    private boolean isExtendedReport() {
        return LocalConfig.ResortType.MAMMOTH == resortType
                || LocalConfig.ResortType.MAMMOTH_SUMMER == resortType
                || LocalConfig.ResortType.SNOW_SUMMIT == resortType
                || LocalConfig.ResortType.SNOW_SUMMIT_SUMMER == resortType
                || LocalConfig.ResortType.BIG_BEAR == resortType
                || LocalConfig.ResortType.BIG_BEAR_SUMMER == resortType
                || LocalConfig.ResortType.MTHIGH == resortType;
    }

    /**
     * The summer subset of the extended types; for these the snowfall row is left out.
     */
    private boolean isSummerResort() {
        return LocalConfig.ResortType.MAMMOTH_SUMMER == resortType
                || LocalConfig.ResortType.SNOW_SUMMIT_SUMMER == resortType
                || LocalConfig.ResortType.BIG_BEAR_SUMMER == resortType;
    }

    /**
     * Builds the extra report rows in a fixed order and returns an empty list when conditions is
     * null. When conditions is present, it expects snowReport and the base depth, wind, forecast
     * and road lists to be non-null.
     */
    private List<ReportItem> getItemList(WeatherMammoth weatherMammoth) {

        List<ReportItem> items = new ArrayList<>();

        final SnowReport snowReport = weatherMammoth.getSnowReport();
        final Conditions conditions = weatherMammoth.getConditions();

        if (conditions != null) {

            // An empty daily snowfall is shown as 0 followed by an inch mark, and an empty message
            // falls back to the NEW_SNOWFALL string.
            final String snowfallDaily = TextUtils.isEmpty(snowReport.getSnowfallDaily()) ? "0\"" : snowReport.getSnowfallDaily();

            final String snowfallDailyMessage = TextUtils.isEmpty(snowReport.getSnowfallDailyMessage()) ? getString(R.string.NEW_SNOWFALL) : snowReport.getSnowfallDailyMessage();

            final String surface = snowReport.getSurface();
            final List<BaseLocation> baseDepths = snowReport.getBaseDepths();
            final List<Wind> winds = snowReport.getWinds();

            final int listsSize = baseDepths.size();
            final int windsSize = winds.size();

            final String reportText = snowReport.getReportText();

            // Example: 2 base depths, 1 wind and non-empty report text add the title; 1 of each,
            // or empty text, leaves it out.
            if ((listsSize > 1 || windsSize > 1) && !TextUtils.isEmpty(reportText)) {
                TitleItem titleWhatsHappeningItem = new TitleItem();
                titleWhatsHappeningItem.setTitle(getResources().getString(R.string.WHATS_HAPPENING));
                items.add(titleWhatsHappeningItem);
            }

            if (!isSummerResort()) {
                SnowReportItem reportItem = new SnowReportItem();
                reportItem.setSnow(snowfallDaily);
                reportItem.setSnowMessage(snowfallDailyMessage);
                reportItem.setConditions(surface);
                items.add(reportItem);
            }

            // Base depths and winds get their own block only when either list has more than one
            // entry.
            if (listsSize > 1 || windsSize > 1) {
                TitleGreyItem titleGreyItem = new TitleGreyItem();
                titleGreyItem.setTitle(getResources().getString(R.string.CURRENT_BASE));
                items.add(titleGreyItem);

                BaseLocationItem locationItem = new BaseLocationItem();
                locationItem.setBaseDepths(baseDepths);
                locationItem.setWinds(winds);
                items.add(locationItem);
            }

            if (!TextUtils.isEmpty(reportText)) {

                TitleGreyItem subTitleItem = new TitleGreyItem();
                subTitleItem.setTitle(getResources().getString(R.string.TODAYS_REPORT));
                items.add(subTitleItem);

                ReportTextItem reportTextItem = new ReportTextItem();
                reportTextItem.setReport(reportText);
                items.add(reportTextItem);
            }

            // The current weather block appears only when the Fahrenheit temperature is non-empty.
            String temperatureF = conditions.getTempuratureF();
            if (!TextUtils.isEmpty(temperatureF)) {
                TitleItem titleItem = new TitleItem();
                titleItem.setTitle(getResources().getString(R.string.WEATHER_REPORT));
                items.add(titleItem);

                CurrentWeatherItem currentWeatherItem = new CurrentWeatherItem();
                currentWeatherItem.setTempuratureF(temperatureF);
                currentWeatherItem.setWindDescription(conditions.getWindDescription());
                currentWeatherItem.setCurrentConditionIcon(conditions.getCurrentConditionIcon());
                items.add(currentWeatherItem);
            }

            List<ForecastMammoth> forecasts = conditions.getForecasts();
            if (forecasts.size() > 0) {
                TitleGreyItem titleGreyItem = new TitleGreyItem();
                titleGreyItem.setTitle(getResources().getString(R.string.FORECAST));

                items.add(titleGreyItem);
                // Forecast entries go straight into the list; this compiles only because
                // ForecastMammoth is a ReportItem, and the same holds for Road below.
                items.addAll(forecasts);
            }

            List<Road> roads = conditions.getRoads();

            if (roads.size() > 0) {

                DateSubTitleItem dateSubTitleItem = new DateSubTitleItem();
                dateSubTitleItem.setTitle(getResources().getString(R.string.road_report));
                // The road subtitle carries the roads' update date from conditions.
                dateSubTitleItem.setDate(conditions.getRoadsUpdate());
                items.add(dateSubTitleItem);

                items.addAll(roads);
            }
        }

        return items;
    }

    /**
     * Loads and fills the views exactly as UpdateTask does, then runs the first-show step;
     * super.onPostExecute must come first so the views are filled before the loading bar is
     * hidden.
     */
    protected class InitTask extends UpdateTask {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onInitializeExecuted(this);
        }
    }

    /**
     * A non-static inner class, so it calls the fragment's isExtendedReport and onUpdateExecuted
     * and keeps a reference to the fragment while it runs.
     */
    protected class UpdateTask extends FetchReportDataTask {

        /**
         * Stays null for resorts that are not extended; onUpdateExecuted reads it only on the
         * extended path.
         */
        WeatherMammoth weatherMammoth;

        @Override
        protected Void doInBackground(Void... params) {
            // Must run first: it creates the weatherData whose units are overwritten below.
            super.doInBackground(params);

            if (isExtendedReport()) {
                WeatherMammothProxy weatherProxy = Model.INSTANCE.getWeatherMammothProxy();

                weatherMammoth = weatherProxy.getWeatherMammoth();

                // extended reports show values in server units
                getWeatherData().unitsToConvert = getWeatherData().serverUnits;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onUpdateExecuted(this, weatherMammoth);
        }
    }
}
