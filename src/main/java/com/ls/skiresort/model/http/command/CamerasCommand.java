/*
 * Downloads the camera list for one map as XML and stores it under that map's id. Each command
 * method does one job: createClient hands out RequestManager's shared client, createRequest builds
 * a tagged request for the stored URL from TTApi's default builder, and createConvertMethod parses
 * the body with CamerasHandler into a list of the same type as the ServerResponse result.
 * onResponse then saves that list.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getcams.CamerasHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class CamerasCommand extends BaseMapIdCommand<List<Camera>> {

    public CamerasCommand(final String url, final String mapId) {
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
        builder.tag(new Tag("ALL", "Cameras"));
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Camera>> createConvertMethod() {
        return new XmlConverter<>(new CamerasHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<Camera>> response) {
        // Only a successful response with a non-null list is saved; on failure or a null result
        // the cameras stored earlier stay as they were.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            // Successful.
            List<Camera> cameras = response.getSuccessResult();
            CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
            // The map id fixed at construction selects which map's stored cameras are replaced, so
            // separate commands can refresh different maps independently.
            camerasProxy.saveWithClearingOldData(getMapId(), cameras);
        }
    }
}
