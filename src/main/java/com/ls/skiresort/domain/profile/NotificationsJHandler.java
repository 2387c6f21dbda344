/*
 * Parses a JSON array of notifications into Notification objects carrying a timestamp, title and
 * description. parse resets the list and hands each non-empty object from handleRoot to
 * handleNotification. handleNotification converts the date text with the shared SimpleDateFormat
 * into epoch milliseconds. getResult returns the list built by the last parse whose array was
 * valid.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.model.util.JsonHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsJHandler extends JsonHandler<List<Notification>> {

    private List<Notification> mNotifications = new ArrayList<>();
    private SimpleDateFormat mFormat;

    public NotificationsJHandler() {
        // The pattern expects a date, a literal T, a time to the second and then a zone offset;
        // text that does not fit makes parse throw ParseException.
        mFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    @Override
    public void parse(String theJson) {
        try {
            JSONArray jRoot = new JSONArray(theJson);
            mNotifications = new ArrayList<>();
            handleRoot(jRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Notification> getResult() {
        return mNotifications;
    }

    private void handleRoot(JSONArray jRoot) {
        for (int i = 0; i < jRoot.length(); i++) {
            JSONObject item = jRoot.optJSONObject(i);
            if (item != null && item.length() != 0) {
                handleNotification(item);
            }
        }
    }

    private void handleNotification(JSONObject theNotification) {
        Notification notification = new Notification();
        try {
            // A missing date becomes "", which cannot be parsed, so the catch leaves the date
            // unset while the notification is still added with its title and message.
            String date = optString("date", theNotification, "");
            Date formatedDate = mFormat.parse(date);
            notification.setDate(formatedDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        notification.setTitle(optString("title", theNotification));
        // The description is read from the "message" key.
        notification.setDescription(optString("message", theNotification));
        mNotifications.add(notification);
    }

}
