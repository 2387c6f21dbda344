/*
 * Downloads an additional weather report as XML, parses it with WeatherMammothXmlHandler and saves
 * it through WeatherMammothProxy. The request carries no conditional header and the command stores
 * no Last-Modified value, so each run fetches the full document.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getwreport.WeatherMammothXmlHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ReportAdditionalCommand extends BaseUrlCommand<WeatherMammoth> {

    public ReportAdditionalCommand(String url) {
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
        // Uses the same "REPORT" tag as ReportCommand.
        builder.tag(new Tag("ALL", "REPORT"));
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<WeatherMammoth> createConvertMethod() {
        return new XmlConverter<>(new WeatherMammothXmlHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<WeatherMammoth> serverResponse) {
        // Nothing is saved when the request fails or the parse gives null.
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            final WeatherMammothProxy mammothProxy = Model.INSTANCE.getWeatherMammothProxy();
            final WeatherMammoth result = serverResponse.getSuccessResult();
            // A result that parses but is empty is dropped, so an empty document from the server
            // leaves the previously saved report in place instead of replacing it.
            if (!result.isEmpty()){
                mammothProxy.saveWeatherMammoth(result);
            }
        }
    }
}
