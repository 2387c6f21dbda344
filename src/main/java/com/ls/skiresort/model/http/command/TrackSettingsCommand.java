/*
 * Fetches tracking settings as JSON with a conditional request, parses them with
 * TrackSettingsJHandler and saves them through TrackSettingsProxy. createRequest reads the stored
 * stamp from ProfileProxy and sends it as If-Modified-Since. onResponse saves the settings and
 * writes the new Last-Modified value back to the same proxy, so each successful call sets the
 * condition for the next one.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.TrackSettingsJHandler;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class TrackSettingsCommand extends BaseUrlCommand<TrackSettings>{

    private TrackSettingsProxy trackSettingsProxy;

    public TrackSettingsCommand(String url) {
        super(url);
        // Looked up once at construction and reused by onResponse.
        trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
    }

    @NonNull
    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @NonNull
    @Override
    public Request createRequest() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String lastModified = profileProxy.getTrackSettingsLastModified();
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "SETTINGS"));

        // Left out when the stamp is null or empty, as on the first request, so the server is
        // asked for the full settings.
        if (!TextUtils.isEmpty(lastModified)){
            builder.addHeader("If-Modified-Since", lastModified);
        }
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<TrackSettings> createConvertMethod() {
        return new JsonConverter<>(
                new TrackSettingsJHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<TrackSettings> serverResponse) {
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            TrackSettings result = serverResponse.getSuccessResult();
            // With the id fixed at 0, every download is saved under the same id.
            result.setId(0L);
            trackSettingsProxy.save(result);

            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            String lastModified = serverResponse.getHeaders().get("Last-Modified");
            // Stored only when the header exists. Failed or unparsed responses never reach this
            // point, so the earlier stamp stays.
            if (lastModified != null) {
                profileProxy.setTrackSettingsLastModify(lastModified);
            }
        }
    }

}
