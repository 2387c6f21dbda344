/*
 * Downloads panoramas for one map as XML and saves them under that map's id. RequestManager
 * supplies the shared client, and the request is the stored URL on TTApi's default builder tagged
 * "ALL"/"PANORAMAS". PanoramasHandler turns the body into a list of Panorama. onResponse passes
 * the list with the map id to PanoramasProxy when the response is successful and non-null.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.panoramas.PanoramasHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class PanoramasCommand extends BaseMapIdCommand<List<Panorama>> {

    public PanoramasCommand(final String url, final String mapId) {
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
        builder.tag(new Tag("ALL", "PANORAMAS"));

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Panorama>> createConvertMethod() {
        return new XmlConverter<>(new PanoramasHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<Panorama>> response) {
        // Failure or a null list saves nothing, keeping the panoramas stored earlier for this map.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            // Successful.
            List<Panorama> panoramas = response.getSuccessResult();
            PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
            // Saved with a plain save keyed by the map id from construction, unlike the clearing
            // save CamerasCommand uses.
            panoramasProxy.save(getMapId(), panoramas);
        }
    }
}
