/*
 * Fetches the staff directory as XML and saves its departments. It keeps a Last-Modified round
 * trip with the profile: createRequest reads the date stored by the previous successful fetch and
 * sends it as If-Modified-Since. onResponse saves the parsed departments and stores the new
 * Last-Modified value. The stored date therefore moves forward only when a response both succeeds
 * and yields a non-null department list.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DirectoryXmlHandler;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class DirectoryCommand extends BaseUrlCommand<List<Department>> {
    private ProfileProxy mProfileProxy;

    public DirectoryCommand(final String url) {
        super(url);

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
        // The stored date is read when the request is built, so a directory fetch completing
        // between construction and sending is reflected here.
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final String lastModified = profileProxy.getDirectoryLastModified();

        final Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());

        builder.tag(new Tag("ALL", "Directory"));

        // Only a non-empty stored date adds the conditional header; with null or an empty string
        // the request carries no If-Modified-Since at all.
        if (!TextUtils.isEmpty(lastModified)) {
            builder.addHeader("If-Modified-Since", lastModified);
        }

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Department>> createConvertMethod() {
        return new XmlConverter<>(new DirectoryXmlHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<Department>> response) {
        // A failed response or null result leaves both the saved departments and the stored date
        // untouched, so the next request repeats the same If-Modified-Since.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<Department> directory = response.getSuccessResult();
            mProfileProxy.saveDepartments(directory);
            // The header value is kept as received, ready to be sent back verbatim as
            // If-Modified-Since next time; a reply without it keeps the old date.
            String lastModified = response.getHeaders().get("Last-Modified");
            if(lastModified != null){
                mProfileProxy.setDirectoryLastModified(lastModified);
            }
        }
    }
}
