/*
 * Builds the intents that open the profile, login, goods and events screens. Tab screens receive
 * their tabs as a JSON list of fragment class names, plus a header, a tag string and, optionally,
 * the index of the tab to open. The order in which names are added therefore fixes each tab's
 * position. Feature flags from the profile in Model decide which tabs appear, and counts of new
 * notifications and deals pick the opening tab.
 */
package com.ls.skiresort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.ProfileLoginActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public final class Launcher {

    public static void startProfileActivity(Activity theFrom) {
        Intent intent = getProfileLaunchIntent(theFrom);
        theFrom.startActivity(intent);
    }
    
    public static Intent getProfileLaunchIntent(Context theFrom) {
        FacebookProxy facebook = Model.INSTANCE.getFacebookProxy();
        
        Intent toReturn;
        // A signed-in Facebook user goes straight to the profile tabs; otherwise the login screen
        // opens.
        if(!facebook.isUserEmpty()) {
            toReturn = getProfileDirectIntent(theFrom);
        } else {
            
            toReturn = getLoginDirectIntent(theFrom);
        }
        return toReturn;
    }
    
    public static Intent getProfileDirectIntent(final Context theFrom) {

        Intent intent = new Intent(theFrom, FeedbackTabsActivity.class);
        List<String> items = new ArrayList<String>();
        items.add("com.ls.skiresort.ui.fragments.ProfileFragment");
        items.add("com.ls.skiresort.ui.fragments.ChallengesFragment");
        items.add("com.ls.skiresort.ui.fragments.WhosHereFragment");

        String tag = theFrom.getString(R.string.User_is_on_social_screen);

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), tag);
        // Only the profile tabs set the check-in flag, here to false.
        intent.putExtra(Extras.TABS_SCREEN_SHOW_CHECKIN.value(), false);
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), theFrom.getString(R.string.Profile));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(items));
        
        return intent;
    }
    
    public static Intent getLoginDirectIntent(Context theFrom) {
        Intent intent = new Intent(theFrom, ProfileLoginActivity.class);
        return intent;
    }
    
    public static Intent getGoodsDirectIntent(Context theFrom) {
        Intent intent = new Intent(theFrom, TabsActivity.class);
        // Tab order is events 0, wall 1, deals 2, then directory and notifications when their
        // features are enabled; the open positions below rely on this order.
        List<String> intentItems = new ArrayList<String>();

        ProfileProxy profile = Model.INSTANCE.getProfileProxy();

        intentItems.add("com.ls.skiresort.ui.fragments.EventsFragment");
        intentItems.add("com.ls.skiresort.ui.fragments.WallFragment");
        intentItems.add(getDealsTag());
        if(profile.getFeatures().getDirectory().isEnabled()) {
            intentItems.add("com.ls.skiresort.ui.fragments.DirectoryFragment");
        }

        Features featuresVO = profile.getFeatures();

        if(featuresVO.getNotifications().isEnabled()) {
            intentItems.add("com.ls.skiresort.ui.fragments.NotificationsFragment");
        }

        String tag = theFrom.getString(R.string.User_is_on_goods_screen);

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), tag);
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), theFrom.getString(R.string.The_Goods));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(intentItems));

        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();

        int notifiactionCount = eventsProxy.getNewNotificationsCount(theFrom);

        if(notifiactionCount > 0) {
            if(profile.getFeatures().getNotifications().isEnabled()) {
                // The last index is the notifications tab whenever that feature is on. For
                // example, with the directory also enabled there are five tabs and position 4
                // opens.
                intent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), intentItems.size() - 1);
            }

        }

        DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();

        // new deals take precedence: open the deals tab
        int dealsCount = dealsProxy.getNewDealsCount();
        // Applies only when deals open in the native fragment rather than the web one. Index 2 is
        // the deals tab, and this later putExtra overwrites any notifications position set above.
        if(dealsCount > 0 && !profile.getFeatures().getDealsRedirect().isEnabled()){
            intent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), 2);
        }

        
        return intent;


    }

    /**
     * Chooses the web deals fragment when the deals redirect feature is on, and the native one
     * otherwise.
     */
    private static String getDealsTag() {
        ProfileProxy profile = Model.INSTANCE.getProfileProxy();

        boolean isRedirect = profile.getFeatures().getDealsRedirect().isEnabled();
        if(!isRedirect) {
            return "com.ls.skiresort.ui.fragments.DealsFragment";
        } else {
            return "com.ls.skiresort.ui.fragments.DealsWebFragment";
        }
    }
    
    public static Intent getEventsDirectIntent(Context theFrom) {
        Intent intent = new Intent(theFrom, TabsActivity.class);
        List<String> intentItems = new ArrayList<String>();
        intentItems.add("com.ls.skiresort.ui.fragments.EventsFragment");

        ProfileProxy profile = Model.INSTANCE.getProfileProxy();
        Features featuresVO = profile.getFeatures();

        if(featuresVO.getNotifications().isEnabled()) {
            intentItems.add("com.ls.skiresort.ui.fragments.NotificationsFragment");
        }

        String tag = theFrom.getString(R.string.User_is_on_events_screen);

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), tag);
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), theFrom.getString(R.string.Events));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(intentItems));

        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();

        int notifiactionCount = eventsProxy.getNewNotificationsCount(theFrom);

        // With notifications enabled there are two tabs, so size minus one is 1, the notifications
        // tab.
        if(notifiactionCount > 0){
            if(featuresVO.getNotifications().isEnabled()) {
                intent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), intentItems.size() - 1);
            }

        }
        

        return intent;
    }
}
