/*
 * Background task that refreshes Facebook and profile data through the CheckInFacade singleton,
 * then stamps the proxy's last update time. When the proxy reports an empty user, it does a full
 * user load, reloads the profile and sends the Parse device token. Otherwise it only reloads the
 * profile lists.
 */
package com.ls.checkin;

import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.parse.ParseInstallation;

import java.io.IOException;

import org.json.JSONException;

public class GetFacebookDataTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
        try {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
            if (facebookProxy.isUserEmpty()) {
                CheckInFacade.INSTANCE.loadUserData();
                CheckInFacade.INSTANCE.loadProfileData();

                UserAboutVO facebookUser = facebookProxy.getFacebookUser();
                String deviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");
                if (deviceToken != null) {
                    TTApi.submitPushNotificationDeviceToken(facebookUser.getId(), deviceToken, deviceToken);
                }
            } else {
                CheckInFacade.INSTANCE.loadProfileData();
            }
            // Reached only when every call above returned normally; after a caught exception the
            // timestamp keeps its old value.
            facebookProxy.setLastUpdateTime(System.currentTimeMillis());

        } catch (IOException e) {
            L.e(e.toString());
        } catch (JSONException e) {
            L.e(e.toString());
        } catch (NullPointerException e ) {
            L.e(e.toString());
        }
        return null;
    }


}
