/*
 * Downloads a video list as XML for one map, parses it with VideosHandler and saves it through
 * VideosProxy, keyed by the map id given at construction. It sends no conditional header and keeps
 * no Last-Modified value, so every run fetches and saves the complete list.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getvideos.VideosHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class VideosCommand extends BaseMapIdCommand<List<Video>> {

    /**
     * mapId goes to the base class and comes back through getMapId() when the list is saved.
     */
    public VideosCommand(String url, String mapId) {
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
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.tag(new Tag("ALL", "Videos"));
        builder.url(getUrl());

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Video>> createConvertMethod() {
        return new XmlConverter<>(new VideosHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<List<Video>> serverResponse) {
        // When the request fails or the parse gives null, nothing is saved, so the map's stored
        // videos are not touched.
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            List<Video> result = serverResponse.getSuccessResult();
            VideosProxy proxy = Model.INSTANCE.getVideosProxy();
            // Saved under the map id given at construction, and an empty list is still passed on.
            proxy.save(getMapId(), result);
        }
    }

}
