/*
 * Asks the server for notifications by posting a form and saves any that come back, updating the
 * new-notification count. The form may carry the Facebook user's id and the Last-Modified date
 * stored from the last successful reply, sent as "since". NotificationsJHandler parses the JSON
 * reply into a list of Notification. onResponse refreshes the count and saves the list when it is
 * non-empty, and records the new Last-Modified date whenever the header is present.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.domain.profile.NotificationsJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class NotificationsCommand extends BaseUrlCommand<List<Notification>> {
    private ProfileProxy mProfileProxy;

    public NotificationsCommand(final String url) {
        super(url);

        // Held for onResponse; createRequest looks the profile proxy up again from Model instead
        // of using this field.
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
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        final FormEncodingBuilder bodyBuilder = new FormEncodingBuilder();
        bodyBuilder.add("", "");

        // facebook_id is sent only when the Facebook proxy reports a user; whatever getId returns
        // is turned into text by String.valueOf.
        if (!Model.INSTANCE.getFacebookProxy().isUserEmpty()) {
            bodyBuilder.add("facebook_id", String.valueOf(Model.INSTANCE.getFacebookProxy()
                    .getFacebookUser()
                    .getId()));
        }

        // The date saved from the previous successful reply is sent as "since"; null or empty
        // omits the field entirely.
        final String lastModified = profileProxy.getNotificationsLastModified();
        if (!TextUtils.isEmpty(lastModified)) {
            bodyBuilder.add("since", lastModified);
        }

        final Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());

        // Giving the builder a form body through post makes this a POST request, unlike the other
        // commands here.
        builder.post(bodyBuilder.build());

        builder.tag(new Tag("ALL", "Notifications"));

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<Notification>> createConvertMethod() {
        return new JsonConverter<>(new NotificationsJHandler());
    }

    @Override
    @NonNull
    public void onResponse(final ServerResponse<List<Notification>> response) {
        // A failed response or null list changes neither the count, the stored notifications nor
        // the date.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            EventsProxy eventsproxy = Model.INSTANCE.getEventsProxy();

            List<Notification> notifications = response.getSuccessResult();

            // An empty list leaves the count and stored notifications alone. Otherwise the count
            // is reset and then set to the batch size, e.g. 3 for three notifications, before the
            // list is saved.
            if (!notifications.isEmpty()) {
                eventsproxy.resetNewNotificationsCount(App.getContext());
                eventsproxy.setNewNotificationsCount(App.getContext(), notifications.size());

                eventsproxy.saveNotifications(notifications);
            }

            // The date is stored even when the list is empty, so the next request's "since" still
            // advances.
            String lastModified = response.getHeaders().get("Last-Modified");
            if(lastModified != null){
                mProfileProxy.setNotificationsLastModified(lastModified);
            }
        }
    }
}
