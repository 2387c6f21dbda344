/*
 * Downloads the events list as XML and saves it through EventsProxy. RequestManager provides the
 * shared client, and the request is the stored URL on TTApi's default builder tagged
 * "ALL"/"EVENTS". EventsHandler parses the body into a list of EventVO, and onResponse saves that
 * list only after a successful response that carries a result. No Last-Modified date is read or
 * sent.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getevents.EventsHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class EventsCommand extends BaseUrlCommand<List<EventVO>> {
    public EventsCommand(final String url) {
        super(url);
    }

    @Override
    @NonNull
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    @NonNull
    public Request createRequest() {
        final Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());

        // The tag goes with the built request and can be read back from it, grouping it under
        // "ALL" and naming it "EVENTS".
        builder.tag(new Tag("ALL", "EVENTS"));

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<EventVO>> createConvertMethod() {
        return new XmlConverter<>(new EventsHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<EventVO>> response) {
        // A failed response or null list skips the save, so previously stored events remain.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            EventsProxy eventsproxy = Model.INSTANCE.getEventsProxy();
            // The proxy is looked up from Model on each response rather than held in a field.
            eventsproxy.save(response.getSuccessResult());
        }
    }
}
