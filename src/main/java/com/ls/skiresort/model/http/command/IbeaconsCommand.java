/*
 * Fetches beacon definitions as JSON, saves them through BeaconProxy and records the reply's
 * Last-Modified date on the profile. The request uses TTApi's default builder with an
 * "ALL"/"Beacons" tag and the stored URL, and goes through RequestManager's shared client.
 * BeaconsJHandler, wrapped in a JSON converter, turns the body into a list of BeaconClass.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.domain.events.BeaconProxy;
import com.ls.skiresort.domain.profile.BeaconsJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class IbeaconsCommand extends BaseUrlCommand<List<BeaconClass> > {
    private ProfileProxy mProfileProxy;

    public IbeaconsCommand(final String url) {
        super(url);

        // Captured once at construction and used in onResponse to store the beacons date.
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

        // Setting the tag before the URL makes no difference, since both are only recorded on the
        // builder until build is called.
        builder.tag(new Tag("ALL", "Beacons"));

        builder.url(getUrl());

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<BeaconClass>> createConvertMethod() {
        return new JsonConverter<>(new BeaconsJHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<BeaconClass>> response) {
        // Nothing is saved for a failed response or a null list; earlier beacons and the stored
        // date stay.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            BeaconProxy beaconProxy = Model.INSTANCE.getBeaconProxy();
            beaconProxy.saveBeacons(response.getSuccessResult());
            // The date is stored only when the header is present, after the beacons are saved;
            // this command's request never sends it back.
            String lastModified = response.getHeaders().get("Last-Modified");
            if(lastModified != null){
                mProfileProxy.setBeaconsLastModified(lastModified);
            }
        }
    }
}
