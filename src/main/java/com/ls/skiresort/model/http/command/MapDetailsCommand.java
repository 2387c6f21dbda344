/*
 * Downloads the details of one resort map as XML and updates the stored map under the id given at
 * construction. It uses RequestManager's shared client and TTApi's default builder. The request
 * carries a three-label tag, and ResortMapHandler turns the body into a single ResortMap. On
 * success the map's report sub-category is stored separately before the map itself is updated.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getmap.ResortMapHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class MapDetailsCommand extends BaseMapIdCommand<ResortMap> {

    public MapDetailsCommand(final String url, final String mapId) {
        super(url, mapId);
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

        // add tags to request
        builder.tag(new Tag("ALL", "REPORT", "MapDetails"));

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<ResortMap> createConvertMethod() {
        return new XmlConverter<>(new ResortMapHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<ResortMap> response) {
        // A failed response or a null map leaves both the sub-category and the stored map
        // unchanged.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            // Successful.
            ResortMap map = response.getSuccessResult();
            ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();

            // The sub-category is written through a static ResortMapProxy call keyed by map id,
            // before the instance update below.
            ResortMapProxy.setReportPalSubCat(getMapId(), map.getReportPalSubCat());

            // The same map id keys the update, so details for one map never overwrite another.
            proxy.update(getMapId(), map);
        }
    }
}
