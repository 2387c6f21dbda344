/*
 * Gathers app-wide constants and small static helpers: map GPS message texts and limits, a colour
 * string converter, weather icons and gradients tinted with the profile's accent colour from
 * Model, and text builders for the app version and the feedback mail body. The helpers read
 * Model.INSTANCE, so they expect App.onCreate to have initialised it first.
 */
package com.ls.skiresort;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;

public final class AppConstants {

    public static final class MapMessages {
        public static final String GPS_WILL_SHOW_YOUR_LOC_TITLE = "GPS";
        public static final String GPS_WILL_SHOW_YOUR_LOC_MESSAGE = "GPS will show your approximate location on the map. Double Tap the GPS button to report an inaccurate location.";
        public static final String LOW_GPS_SIGNAL_TITLE = "GPS";
        public static final String LOW_GPS_SIGNAL_MESSAGE = "Low GPS Signal";
        public static final String UNABLE_TO_LOCATE_TITLE = "GPS";
        public static final String UNABLE_TO_LOCATE_MESSAGE = "Unable to locate your position within the resort";
        public static final String TIMEOUT_TITLE = "GPS Fails";
        public static final String TIMEOUT_MESSAGE = "GPS Timeout";
        public static final String SERVICE_NOT_AVALIABLE_TITLE = "GPS Fails";
        public static final String SERVICE_NOT_AVALIABLE_MESSAGE = "Location Services are not avaliable";

        public static final String MAP_DOULE_TAP_MESSAGE_DISPALYED = "map double tap displayed";
        public static final String LOOPTABLE_TITLE = "\"loouptable.plist\" error";
        public static final String LOOPTABLE_MESSAGE = "\"loouptable.plist\" file is not downloaded. Wait for few moments and try again";

        public static final Float MAXIMUM_ACCURACY = 70f;

        /**
         * Multiplied in int arithmetic and widened to long, giving 60000.
         */
        public static final long POSITIONING_TIMEOUT = 60 * 1000;

    }

    /**
     * Returns white for null. Otherwise every "0x" becomes "#", so "0xFF3366" gives "#FF3366", and
     * a string without "0x" comes back unchanged.
     */
    public static final String changeColorString(String theColor) {
        if(theColor == null) {
            return "#FFFFFF";
        }
        theColor = theColor.replace("0x", "#");
        return theColor;
    }

    public static final int FIRST = 0;
    public static final int ZERO_INIT = 0;

    public static final class Weather {
        private static final String WEATHER_FORECAST_PREFIX = "forecast_icon_";
        
        /**
         * Looks up a drawable named by the prefix plus the code, e.g. code 12 gives
         * forecast_icon_12. A null code, or a name with no drawable (getIdentifier returns 0),
         * yields null.
         */
        public static final Drawable getWeatherIconByCode(Integer theCode, Context theContext) {
            Drawable toReturn = null;
            if(theCode != null) {
                int imageResId = theContext.getResources().getIdentifier(WEATHER_FORECAST_PREFIX + theCode, "drawable", theContext.getPackageName());
                if(imageResId != 0) {
                    toReturn = theContext.getResources().getDrawable(imageResId);
                    // mutate gives this drawable its own state, so the tint below does not spread
                    // to other drawables loaded from the same resource.
                    toReturn = toReturn.mutate();
                    int paint = Model.INSTANCE.getProfileProxy().getAscentColor();
                    toReturn.setColorFilter(DrawableUtil.getDirectColorFilter(paint));
                }
            }
            return toReturn;
        }

        public static LayerDrawable createGradientImage(Drawable image) {
            int color = Model.INSTANCE.getProfileProxy().getAscentColor();
            // Same hue as the accent colour with alpha 110 of 255, roughly 43% opaque, so the
            // gradient fades from translucent at the top to solid at the bottom.
            int transparentColor = android.graphics.Color.argb(110, Color.red(color), Color.green(color), Color.blue(color));
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {transparentColor,
                            color});


            // -1 is opaque white. XOR with an opaque source leaves colour only where the image was
            // transparent, so opaque parts become holes and empty parts turn white. The filter is
            // set on the passed drawable itself.
            image.setColorFilter(-1, PorterDuff.Mode.XOR);

            // The image is drawn over the gradient, so the gradient shows through those holes.
            Drawable[] layers = {gradient, image};

            return new LayerDrawable(layers);
        }
    }

    public static String getAppVersion(Context context){
        String s = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // A versionName of 1.2 gives "<app name> Android 1.2". On NameNotFoundException the
            // error is logged and the empty string is returned.
            s = context.getString(R.string.app_name) + " Android " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e.getMessage());
        }
        return s;
    }

    public static String getFeedbackBody(Context context) {
        String s = " Feedback: ()\n";
        s = s + "\n Phone- (Model (and Product): " + Build.MODEL + " ("+ Build.PRODUCT + ")" + ", Device: "+ Build.DEVICE + ")";
        s = s + "\n OS- (Version: " + Build.VERSION.RELEASE + "(" + Build.VERSION.INCREMENTAL + ")" + ", API Level: " + Build.VERSION.SDK + ")";
        s = s + "\n App version- (" + AppConstants.getAppVersion(context) + ")";

        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // The Facebook ID line is added only when the Facebook proxy holds a user.
        if(!facebookProxy.isUserEmpty()) {
            UserAboutVO user = facebookProxy.getFacebookUser();
            s = s + "\n Facebook ID- (" + user.getId() + ")";
        }

        return s;
    }

    public static final class Intent {
        public static final String ID_DATA = "id data";
    }

    public static final class URLS {
        public static final String VIDEO_ULL_KEY = "video URL";
    }


}
