/*
 * Loads the user profile as JSON with a conditional request, saves it through ProfileProxy and
 * then has the Model rebuild its check-in configuration. createRequest always adds a Platform
 * header, adds X-Testing when the debug options ask for a test profiler, and adds
 * If-Modified-Since when a stamp is stored. onResponse saves the profile, refreshes the config and
 * records the new Last-Modified stamp.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.profile.ProfileData;
import com.ls.skiresort.domain.profile.ProfileJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ProfileCommand extends BaseUrlCommand<ProfileData> {

    /**
     * Shared by createRequest, which reads the stored stamp, and onResponse, which saves the
     * profile and writes the stamp back.
     */
    private ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();

    public ProfileCommand(String url) {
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
        String profileLastModified = mProfileProxy.getProfileLastModified();
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.tag(new Tag("ALL", "PROFILE"));
        builder.url(getUrl());
        builder.addHeader("Platform", "Android");
        DebugProxy debugProxy = Model.INSTANCE.getDebugProxy();
        // The debug options are read each time a request is built, so toggling the option affects
        // the next request without recreating the command.
        if (debugProxy.getDebugOptions().isTestProfiler()) {
            builder.addHeader("X-Testing", "yep");
        }
        // Skipped when the stamp is null or empty, as on the first load.
        if (!TextUtils.isEmpty(profileLastModified)){
            builder.addHeader("If-Modified-Since", profileLastModified);
        }
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<ProfileData> createConvertMethod() {
        return new JsonConverter<>(
                new ProfileJHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<ProfileData> serverResponse) {
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            ProfileData result =  serverResponse.getSuccessResult();
            // What is saved is the object inside ProfileData, not the wrapper itself.
            mProfileProxy.save(result.getObject());

            // Called after the save, so the rebuilt check-in config follows the profile that was
            // just stored.
            Model.INSTANCE.reinitCheckInConfig();

            String lastModified = serverResponse.getHeaders().get("Last-Modified");
            if (lastModified != null) {
                mProfileProxy.setProfileLastModified(lastModified);
            }
        }
    }
}
