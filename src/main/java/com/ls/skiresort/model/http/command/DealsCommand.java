/*
 * Downloads the deals list as XML, stores it through DealsProxy, and records the reply's
 * Last-Modified date on the profile. The request is the stored URL on TTApi's default builder with
 * an "ALL"/"DEALS" tag, sent through RequestManager's shared client. DealsHandler turns the body
 * into a list of Deals. The profile proxy, captured when the command is constructed, receives the
 * date after a successful save.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getdeals.DealsHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class DealsCommand extends BaseUrlCommand<List<Deals>> {
    private ProfileProxy mProfileProxy;

    public DealsCommand(final String url) {
        super(url);

        // Looked up once at construction and reused in onResponse; the command keeps whichever
        // profile proxy Model returned at that moment.
        mProfileProxy = Model.INSTANCE.getProfileProxy();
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

        builder.tag(new Tag("ALL", "DEALS"));

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Deals>> createConvertMethod() {
        return new XmlConverter<>(new DealsHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<Deals>> response) {
        // Both the save and the date update are skipped for a failed response or a null result, so
        // earlier deals and date remain.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();
            dealsProxy.save(response.getSuccessResult());
            // The date is written only after the deals are saved and only when the header exists;
            // this command does not send it back in its request.
            String lastModified = response.getHeaders().get("Last-Modified");
            if(lastModified != null){
                mProfileProxy.setDealsLastModified(lastModified);
            }
        }
    }
}
