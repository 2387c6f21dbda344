/*
 * Reads build-time settings from string resources. init copies report and deals URLs, the sender
 * id, the app id, the client key and the uphill-tracking flag into fields that the getters expose.
 * The static methods map the resort_type resource to a ResortType and use it to decide whether the
 * extended dashboard applies. The instance getters return null or false until init has run with a
 * Context. The static methods read through App.getContext() on every call, so they need no init
 * but do need the application context.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

/**
 * Stores config values read from the app's string resources.
 */
public class LocalConfig {

    private String mReportScreenSnowConditionUrl;
    private String mReportScreenWeatherConditionUrl;
    private String mDealsWebviewUrl;
    private boolean mTrackUphillState;
    private String mGcmSenderID;
    private String mParseAppId;
    private String mParseClientKey;
    /**
     * Relative paths of the profile JSON file and the directory XML file.
     */
    public static String PROFILE_PATH = "profile/profile.json";
    public static String DIRECTORY_PATH = "profile/directory.xml";


    public void init(Context theContext) {
        mReportScreenSnowConditionUrl = theContext.getString(R.string.report_screen_snow_condition_url);
        mReportScreenWeatherConditionUrl = theContext.getString(R.string.report_screen_weather_condition_url);
        mDealsWebviewUrl = theContext.getString(R.string.deals_webview_url);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so values such as
        // "yes" or "1" leave uphill tracking off.
        mTrackUphillState = Boolean.parseBoolean(theContext.getString(R.string.track_downhill_and_uphill));

        mGcmSenderID = theContext.getString(R.string.gcm_sender_id);

        mParseAppId = theContext.getString(R.string.app_id);
        mParseClientKey = theContext.getString(R.string.client_key);
    }

    /**
     * Compares the resource text with each ResortTypes string in turn using case-sensitive equals;
     * any value that does not match, including a lower-case spelling, falls back to DEFAULT. The
     * resource is read again on every call, and nothing is cached.
     */
    public static ResortType getResortType() {
        Context context = App.getContext();
        String resortType = context.getString(R.string.resort_type);

        ResortType result = ResortType.DEFAULT;
        if (ResortTypes.MAMMOTH.equals(resortType)) {
            result = ResortType.MAMMOTH;
        } else if (ResortTypes.MAMMOTH_SUMMER.equals(resortType)) {
            result = ResortType.MAMMOTH_SUMMER;
        } else if (ResortTypes.SNOW_SUMMIT.equals(resortType)) {
            result = ResortType.SNOW_SUMMIT;
        } else if (ResortTypes.SNOW_SUMMIT_SUMMER.equals(resortType)) {
            result = ResortType.SNOW_SUMMIT_SUMMER;
        } else if (ResortTypes.BIG_BEAR.equals(resortType)) {
            result = ResortType.BIG_BEAR;
        } else if (ResortTypes.BIG_BEAR_SUMMER.equals(resortType)) {
            result = ResortType.BIG_BEAR_SUMMER;
        } else if (ResortTypes.MTHIGH.equals(resortType)) {
            result = ResortType.MTHIGH;
        } else if (ResortTypes.LAKE_LOUISE.equals(resortType)) {
            result = ResortType.LAKE_LOUISE;
        } else if (ResortTypes.HOMEWOOD.equals(resortType)) {
            result = ResortType.HOMEWOOD;
        }
        return result;
    }

    public String getReportScreenSnowConditionUrl() {
        return mReportScreenSnowConditionUrl;
    }

    public String getReportScreenWeatherConditionUrl() {
        return mReportScreenWeatherConditionUrl;
    }

    public String getDealsWebviewUrl() {
        return mDealsWebviewUrl;
    }

    public String getGcmSenderID() {
        return mGcmSenderID;
    }

    /**
     * Counts both null, the value before init runs, and an empty resource string as empty.
     */
    public boolean isDealsWebviewUrlEmpty() {
        return mDealsWebviewUrl == null || mDealsWebviewUrl.length() == 0;
    }

    public String getParseAppId() {
        return mParseAppId;
    }

    public String getParseClientKey() {
        return mParseClientKey;
    }

    public boolean isTrackUphillState() {
        return mTrackUphillState;
    }

    /**
     * Each constant except DEFAULT has a string of the same spelling in ResortTypes, so adding a
     * type needs an entry in both and a branch in getResortType.
     */
    public enum ResortType {
        DEFAULT,
        MAMMOTH,
        MAMMOTH_SUMMER,
        SNOW_SUMMIT,
        SNOW_SUMMIT_SUMMER,
        BIG_BEAR,
        BIG_BEAR_SUMMER,
        MTHIGH,
        LAKE_LOUISE,
        HOMEWOOD
    }

    public interface ResortTypes {
        String MAMMOTH = "MAMMOTH";
        String MAMMOTH_SUMMER = "MAMMOTH_SUMMER";
        String SNOW_SUMMIT = "SNOW_SUMMIT";
        String SNOW_SUMMIT_SUMMER = "SNOW_SUMMIT_SUMMER";
        String BIG_BEAR = "BIG_BEAR";
        String BIG_BEAR_SUMMER = "BIG_BEAR_SUMMER";
        String MTHIGH = "MTHIGH";
        String LAKE_LOUISE = "LAKE_LOUISE";
        String HOMEWOOD = "HOMEWOOD";
    }

    /**
     * Returns true for seven of the nine named types, while DEFAULT and the last two constants
     * give false. It calls getResortType, so each call reads the resource again.
     */
    public static boolean isExtendedDashboard() {
        ResortType resortType = LocalConfig.getResortType();
        return ResortType.MAMMOTH == resortType
                || ResortType.MAMMOTH_SUMMER == resortType
                || ResortType.SNOW_SUMMIT == resortType
                || ResortType.SNOW_SUMMIT_SUMMER == resortType
                || ResortType.BIG_BEAR == resortType
                || ResortType.BIG_BEAR_SUMMER == resortType
                || ResortType.MTHIGH == resortType;
    }
}
