/*
 * Downloads the main weather report as XML, and WeatherReportHandler splits it into operating
 * hours, resort status, reports and forecasts. onResponse hands the first three to ReportsProxy
 * and the forecasts to XForecastProxy. No conditional header is sent and no Last-Modified value is
 * kept, so each run fetches and saves the whole report.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getwreport.WeatherReportHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ReportCommand extends BaseUrlCommand<WeatherReportHandler.Data> {

    public ReportCommand(String url) {
        super(url);
    }

    @NonNull
    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @NonNull
    @Override
    public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "REPORT"));
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<WeatherReportHandler.Data> createConvertMethod() {
        return new XmlConverter<>(new WeatherReportHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<WeatherReportHandler.Data> serverResponse) {
        // Nothing is saved when the request fails or the parse gives null. Otherwise all four
        // parts come from the same parse, so reports and forecasts are written from one document.
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            final ReportsProxy reportsProxy = Model.INSTANCE.getReportsProxy();
            final WeatherReportHandler.Data result = serverResponse.getSuccessResult();
            reportsProxy.setOperatingHours(result.operatingHours);
            reportsProxy.setResortStatus(result.resortStatus);
            // Hours and status are set before the report list is saved, and an empty list is still
            // passed on.
            reportsProxy.save(result.reports);

            final XForecastProxy forecastProxy = Model.INSTANCE.getXForecastProxy();
            forecastProxy.save(result.forecasts);
        }
    }
}
