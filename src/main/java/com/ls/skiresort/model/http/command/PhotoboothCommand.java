/*
 * Fetches photobooth data as JSON, parses it with PhotoboothJHandler into a PhotoboothGeneral and,
 * on success, stores its settings and entities through the photobooth proxy. createClient,
 * createRequest and createConvertMethod supply the shared client, the request for getUrl() and the
 * parser, and onResponse consumes the parsed result. After each successful save, the server's
 * Last-Modified value is kept in the profile proxy.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.PhotoboothGeneral;
import com.ls.skiresort.domain.photo.PhotoboothProxy;
import com.ls.skiresort.domain.photo.PhotoboothSettings;
import com.ls.skiresort.domain.profile.PhotoboothJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class PhotoboothCommand extends BaseUrlCommand<PhotoboothGeneral> {

    /**
     * Taken from the Model singleton when the command is constructed, so the command keeps the
     * proxy it saw at creation.
     */
    private ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();

    public PhotoboothCommand(String url) {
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
        builder.tag(new Tag("ALL", "Photobooth"));
        builder.url(getUrl());

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<PhotoboothGeneral> createConvertMethod() {
        return new JsonConverter<>(
                new PhotoboothJHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<PhotoboothGeneral> serverResponse) {
        // Both checks guard the body: a failed request or a response with no parsed result leaves
        // the stored photobooth data and the saved Last-Modified value untouched.
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            PhotoboothGeneral result = serverResponse.getSuccessResult();

            PhotoboothProxy photoboothProxy = Model.INSTANCE.getPhotoboothProxy();
            PhotoboothSettings settings = result.getPhotoboothSettings();
            // Setting the id to 0 means the settings from every download are saved under the same
            // id rather than one chosen by the parser.
            settings.setId(0l);
            photoboothProxy.savePhotoboothSettings(settings);
            photoboothProxy.savePhotobooth(result.getPhotoboothEntities());

            // The header value is stored only when it is present; if it is absent, the previous
            // stamp is kept.
            String lastModified = serverResponse.getHeaders().get("Last-Modified");
            if (lastModified != null) {
                mProfileProxy.setPhotoboothLastModified(lastModified);
            }

        }
    }

}
