/*
 * Downloads the list of challenges as JSON and saves it through ChallengesProxy. The request is
 * the stored URL on TTApi's default builder, tagged "ALL"/"Challenges", and is sent with
 * RequestManager's shared client. The converter comes from StatsHandleUtils, and onResponse hands
 * the parsed list to a static save call only when the response is successful and carries a result.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.requests.challenge.ChallengeVO;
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

public class ChallengesCommand extends BaseUrlCommand<List<ChallengeVO>> {
    /**
     * @param url
     *            Request url.
     */
    public ChallengesCommand(String url) {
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
    public ConvertMethod<List<ChallengeVO>> createConvertMethod() {
        // A fresh StatsHandleUtils is created on every call; only the challenges handler it
        // supplies is kept, wrapped in the JSON converter.
        StatsHandleUtils statsUtils = new StatsHandleUtils();
        return new JsonConverter<>(statsUtils.getChallengesHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<ChallengeVO>> response) {
        // A failed response or a null list saves nothing, leaving previously stored challenges in
        // place.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            // Successful.
            List<ChallengeVO> challenges = response.getSuccessResult();
            ChallengesProxy.save(challenges);
        }
    }
}
