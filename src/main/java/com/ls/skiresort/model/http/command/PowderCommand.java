/*
 * Fetches powder data as JSON with a conditional request, parses it into a Powder and saves it
 * through PowderProxy. createRequest reads the stored Last-Modified stamp from the profile proxy
 * and sends it as If-Modified-Since. onResponse saves the parsed object and then writes the new
 * stamp back, so each successful call sets up the condition for the next one.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.PowderJHandler;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class PowderCommand extends BaseUrlCommand<Powder>{

    private PowderProxy powderProxy;

    public PowderCommand(String url) {
        super(url);
        // Looked up once here and reused by onResponse.
        powderProxy = Model.INSTANCE.getPowderProxy();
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
        String powderLastModified = profileProxy.getPowderLastModified();
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "POWDER"));

        // TextUtils.isEmpty treats both null and "" as empty. So the first request ever, or any
        // request made with no stamp saved, carries no condition and asks for the full data.
        if (!TextUtils.isEmpty(powderLastModified)){
            builder.addHeader("If-Modified-Since", powderLastModified);
        }
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<Powder> createConvertMethod() {
        return new JsonConverter<>(
                new PowderJHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<Powder> serverResponse) {
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            Powder result = serverResponse.getSuccessResult();
            // A fixed id of 0 makes every download save under the same id.
            result.setId(0L);
            powderProxy.save(result);

            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            // The stamp is written only when the header is present. A failed or unparsed response
            // never reaches here, so the earlier stamp stays in use.
            String lastModified = serverResponse.getHeaders().get("Last-Modified");
            if (lastModified != null) {
                profileProxy.setPowderLastModified(lastModified);
            }
        }
    }
}
