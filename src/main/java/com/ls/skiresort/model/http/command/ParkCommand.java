/*
 * Fetches the park report as XML from a fixed address and saves it through ParkProxy. It
 * implements AbsCommand directly rather than extending the URL base, because it takes no URL from
 * its caller. Client, request builder and tagging follow the other commands. ParkHandler turns the
 * body into a single ParkVO, which onResponse saves only after a successful response.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.AbsCommand;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.park.ParkHandler;
import com.ls.skiresort.model.xml.park.ParkProxy;
import com.ls.skiresort.model.xml.park.ParkVO;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ParkCommand implements AbsCommand<ParkVO> {
    /**
     * Takes no arguments, since the address is fixed inside createRequest.
     */
    public ParkCommand() {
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
        // The URL is a fixed string, so every ParkCommand requests the same address.
        builder.url("http://www.resort.example/xml/park-report");

        builder.tag(new Tag("ALL", "PARK"));

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<ParkVO> createConvertMethod() {
        return new XmlConverter<>(new ParkHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<ParkVO> response) {
        // A failed response or null result skips the save and leaves the previous park report
        // stored.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            ParkProxy proxy = Model.INSTANCE.getParkProxy();
            proxy.save(response.getSuccessResult());
        }
    }
}
