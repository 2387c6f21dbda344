/*
 * Fetches the ids of completed challenges as JSON, marks each one through ChallengesProxy, and
 * keeps the response's Last-Modified date. It shares its client, default request builder and tag
 * labels with ChallengesCommand. Only the converter, which uses StatsHandleUtils'
 * completed-challenges handler to produce a list of Long ids, and the response handling differ.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.StatsHandleUtils;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class CompletedChallengesCommand extends BaseUrlCommand<List<Long>> {
    /**
     * @param url
     *            Request url.
     */
    public CompletedChallengesCommand(String url) {
        super(url);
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

        // add tags to request
        builder.tag(new Tag("ALL", "Challenges"));
        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Long>> createConvertMethod() {
        StatsHandleUtils statsUtils = new StatsHandleUtils();
        return new JsonConverter<>(statsUtils.getCompletedChallengesHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<Long>> response) {
        // Nothing happens unless the response is successful and the id list is non-null; a failure
        // leaves both the marks and the stored date unchanged.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            // Successful.
            List<Long> challenges = response.getSuccessResult();
            // Each id is marked with its own call; an empty list marks nothing but still reaches
            // the Last-Modified step below.
            for (Long ID : challenges) {
                ChallengesProxy.setCompletedChallenges(ID);
            }
            // The header is stored only when present; a reply without Last-Modified keeps the
            // earlier value.
            String lastModified = response.getHeaders().get("Last-Modified");
            if(lastModified != null){
                ChallengesProxy.setChallengesLastModified(lastModified);
            }
        }
    }
}
