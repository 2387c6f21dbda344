/*
 * Downloads a photo list as XML for one map, parses it with PhotosHandler and saves it through
 * PhotosProxy, keyed by that map. The base class receives both the URL and the map id, and
 * getMapId() later ties the saved list back to the map the command was built for. No conditional
 * header is sent, so each run fetches the full list.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getphotos.PhotosHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class PhotosCommand extends BaseMapIdCommand<List<Photo>> {

    /**
     * mapId is passed on to the base class and is returned later by getMapId() when the result is
     * saved.
     */
    public PhotosCommand(String url, String mapId) {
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
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "Photos"));
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Photo>> createConvertMethod() {
        return new XmlConverter<>(new PhotosHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<List<Photo>> serverResponse) {
        // A failure or a null parse result skips the save, so the map's previously stored photos
        // are not touched.
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            List<Photo> result = serverResponse.getSuccessResult();
            PhotosProxy proxy = Model.INSTANCE.getPhotosProxy();
            // The list is saved under the map id given at construction, and an empty list is still
            // passed on.
            proxy.save(getMapId(), result);
        }
    }

}
