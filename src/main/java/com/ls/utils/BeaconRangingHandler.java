/*
 * Reacts to each ranging callback by matching every discovered beacon against the configured
 * beacons held by the beacon proxy, and raising a system notification for each match.
 * onBeaconsDiscovered drives the flow. checkBeacon pairs a discovered beacon with a configured one
 * by minor and runs the distance, date, day, time and timeout filters. A passing match is handed
 * back to the proxy, stored as an in-app notification with a count broadcast, and then shown by
 * showNotification. The configured list is read once in the constructor, and the timeout filter
 * changes those same objects, so suppression state lives on them between callbacks.
 */
package com.ls.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.debug.DebugActivity;
import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.domain.events.BeaconProxy;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.IntroActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Checks discovered beacons against the configured ones and shows notifications for the matching ones
 * 
 */
public class BeaconRangingHandler implements BeaconManager.RangingListener {
    /**
     * Replaced in the constructor by the proxy's list. checkBeacon walks it in order and returns
     * the first passing entry for a minor, so when minors are duplicated an earlier entry that
     * passes wins.
     */
    private List<BeaconClass> mBeacons = new ArrayList<BeaconClass>();
    /**
     * Taken from the Model singleton when the handler is created, and used both to load the
     * configuration and to hand back each matched beacon.
     */
    private BeaconProxy beaconProxy = Model.INSTANCE.getBeaconProxy();

    /**
     * Used to build the notification and its pending intent, to send the count broadcast and to
     * reach the notification service.
     */
    private Context mContext;
    
    public BeaconRangingHandler(Context context){
        mBeacons = beaconProxy.getBeacons();
        mContext = context;
    }

    @Override
    public void onBeaconsDiscovered(final Region region, final List<Beacon> list) {
        // An empty callback does nothing. Matches are collected first and notified afterwards, so
        // all filtering, proxy updates and stored notifications for the batch happen before any
        // system notification appears.
        if (!list.isEmpty()) {
            List<BeaconClass> beaconsToShow = new ArrayList<BeaconClass>();
            BeaconClass beaconToShow;

            for (Beacon beacon : list) {
                // A passing match updates the configured beacon's timeout state. With a zero or
                // positive timeout, a second discovered beacon with the same minor in the same
                // batch therefore fails the timeout check and produces no duplicate.
                beaconToShow = checkBeacon(beacon);
                if (beaconToShow != null) {
                    beaconsToShow.add(beaconToShow);
                }
            }

            for (BeaconClass beacon : beaconsToShow) {
                showNotification(beacon);
            }
        }
    }

    /**
     * Finds the configured beacon with the same minor that passes the distance, date, day, time and timeout checks
     * @param beacon the discovered beacon
     * @return the matching configured beacon, or null
     */
    private BeaconClass checkBeacon(Beacon beacon) {
        BeaconClass bc;
        // Look for a configured beacon with the same minor
        Iterator<BeaconClass> iterator = mBeacons.iterator();
        while (iterator.hasNext()) {
            bc = iterator.next();
            // Only the minor is compared; the region, UUID and major of the discovered beacon are
            // not consulted.
            if (bc.getMinor() != beacon.getMinor()) {
                continue;
            }
            
            // Estimated from the beacon's calibrated power and its current RSSI; see
            // calculateDistance for a worked value.
            double beaconDistance = calculateDistance(beacon.getMeasuredPower(), beacon.getRssi());
            // The && chain short-circuits, and isTimeoutPassed comes last because it changes the
            // beacon's showOnce flag or elapsed time. As a result only a beacon that passed every
            // other filter uses up its timeout.
            if (bc.isActive() && isFitsDistance(bc, beaconDistance) && isFitsDate(bc)
                    && isDayMatch(bc) && isFitsTime(bc) && isTimeoutPassed(bc)) {
                // The updated beacon is handed back to the proxy before the in-app notification is
                // stored.
                beaconProxy.updateBeacons(bc);
                saveToNotifications(bc);
                return bc;
            }
        }
        // Reached when no configured beacon with this minor passes every check, including when the
        // configured list is empty.
        bc = null;

        return bc;
    }

    private boolean isFitsDistance(BeaconClass beaconClass, double distance) {
        // The comparison is inclusive: a distance exactly equal to the radius passes.
        return distance <= beaconClass.getRadius() ? true : false;
    }
    
    /**
     * Function to calculate distance using RSSI value
     * @param measuredPower
     * @param rssi
     * @return
     */
    public static float calculateDistance(float measuredPower, float rssi) {
        // Computes distance = 10^((measuredPower - rssi) / (10 * N)). Example: measuredPower -59
        // and rssi -75 give N 0.99657845, so 16 / 9.966 ≈ 1.605 and the distance ≈ 40.3. An rssi
        // equal to measuredPower always gives 1.
        return (float) Math.pow(10d, (measuredPower - rssi) / (10 * getN(rssi)));
    }
    
    // Path loss exponent picked by signal strength range
    private static float getN(float rssi){
        // This starting value is kept when -rssi is above 100. The division above is then by
        // almost zero, so the distance becomes infinite when measuredPower exceeds rssi and zero
        // when it is below it.
        float N = 0.00000001f;
        // Negated so the ranges below read as positive magnitudes: -75 lands in the first branch
        // and -76 in the second.
        rssi = -rssi;
        if (rssi<=75){
            N = 0.99657845f;
        }else if (rssi<=79 && rssi>75) {
            N = 1.4671323f;
        }else if (rssi<=83 && rssi>79) {
            N = 1.8270605f;
        }else if (rssi<=88 && rssi>83) {
            N = 2.2890825f;
        }else if (rssi<=95 && rssi>88) {
            N = 2.9557235f;
        }else if (rssi<=98 && rssi>95) {
            N = 3.0765662f;
        }else if (rssi<=99 && rssi>98) {
            N = 2.9897354f;
        }else if (rssi<=100 && rssi>99) {
            N = 2.9342647f;
        }
        
        return N;
    }

    /**
     * Stores a beacon-flagged notification stamped with the current time and the configured
     * beacon's id, title, message and landing URL. It then updates the count for that id, and only
     * afterwards broadcasts, so listeners read the new count.
     */
    private void saveToNotifications(BeaconClass beaconClass) {
        Notification notification = new Notification();
        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        notification.setDate(System.currentTimeMillis());
        notification.setIsBeacon(true);
        notification.setServerId(beaconClass.getId());
        notification.setTitle(beaconClass.getTitle());
        notification.setDescription(beaconClass.getMessage());
        notification.setLandingPageUrl(beaconClass.getLandingPageUrl());
        eventsProxy.addNotification(notification);
        eventsProxy.setBeaconsNotificationsCount(mContext, beaconClass.getId().toString());
        
        //broadcast to update the notifications count
        Intent updateNotificationsIntent = new Intent(Extras.ACTION_UPDATE_NOTIFICATIONS_COUNT.value());
        mContext.sendBroadcast(updateNotificationsIntent);
    }

    private boolean isFitsDate(BeaconClass beacon) {
        // Dates are parsed as yyyy-MM-dd in the default time zone, which gives midnight at the
        // start of that day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        boolean isFits = true;

        try {
            //No period
            if (beacon.getStartDate() == null && beacon.getEndDate() == null) {
                isFits = true;
                //End date only
            } else if (beacon.getStartDate() == null) {
                Date endDate = dateFormat
                        .parse(beacon.getEndDate());
                Date currentDate = new Date(System.currentTimeMillis());

                // before() alone fails for any moment after midnight on the end day, so isSameDay
                // keeps the whole end day inside the period.
                if (currentDate.before(endDate) || isSameDay(endDate, currentDate)) {
                    isFits = true;
                } else {
                    isFits = false;
                }

                //Start date only
            } else if (beacon.getEndDate() == null) {
                Date startDate = dateFormat.parse(beacon.getStartDate());
                Date currentDate = new Date(System.currentTimeMillis());

                // after() is already true through the start day, and isSameDay also admits the
                // exact midnight instant.
                if (currentDate.after(startDate) || isSameDay(startDate, currentDate)) {
                    isFits = true;
                } else {
                    isFits = false;
                }

                //Start and end dates specified
            } else {
                Date startDate = dateFormat.parse(beacon.getStartDate());
                Date endDate = dateFormat.parse(beacon.getEndDate());
                Date currentDate = new Date(System.currentTimeMillis());

                if ((currentDate.after(startDate) || isSameDay(startDate, currentDate))
                        && (currentDate.before(endDate) || isSameDay(endDate, currentDate))) {
                    isFits = true;
                } else {
                    isFits = false;
                }
            }

        } catch (ParseException e) {
            // An unparseable date string rejects the beacon instead of throwing.
            Log.d("error", "Date parse error");
            isFits = false;
        }

        return isFits;
    }

    private boolean isSameDay(Date compareDate, Date currentDate) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(compareDate);
        cal2.setTime(currentDate);

        // Compares year and day of year in the default calendar, ignoring the time of day.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isFitsTime(BeaconClass beacon) {
        String startHour;
        String startMinute;
        String endHour;
        String endMinute;

        // Starts from the current moment with only hour and minute replaced, so start, end and
        // current all fall on today and keep the current seconds.
        Calendar startTime = Calendar.getInstance();

        // Expects hour:minute strings. A missing colon or a non-numeric part throws from the array
        // index or from parseInt.
        startHour = beacon.getStartTime().split(":")[0];
        startMinute = beacon.getStartTime().split(":")[1];


        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
        startTime.set(Calendar.MINUTE, Integer.parseInt(startMinute));

        Calendar endTime = Calendar.getInstance();

        endHour = beacon.getEndTime().split(":")[0];

        endMinute = beacon.getEndTime().split(":")[1];

        endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
        endTime.set(Calendar.MINUTE, Integer.parseInt(endMinute));

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());

        long startTimeNum = startTime.getTimeInMillis();
        long endTimeNum = endTime.getTimeInMillis();

        boolean isValid = false;

        /* Invalid state when start time is greater that end and current time is between them */
        if (startTimeNum > endTimeNum) {
            // A start later than the end means the window wraps past midnight. Example: 22:00 to
            // 06:00 rejects 12:00, which lies after the end and before the start, and accepts
            // 23:00 or 03:00.
            if (currentTime.after(endTime) && currentTime.before(startTime)) {
                isValid = false;
            } else {
                isValid = true;
            }
            /* Valid state when start and end times are equal */
        } else if (Integer.parseInt(startHour) == Integer.parseInt(endHour)
                && Integer.parseInt(startMinute) == Integer.parseInt(endMinute)) {
            // Equal start and end make the beacon active for the whole day.
            isValid = true;

        } else {
            // An ordinary window with strict comparisons: for 09:00 to 17:00, 12:00 passes and
            // 18:00 does not.
            isValid = (currentTime.after(startTime) && currentTime.before(endTime));
        }

        return isValid;
    }

    private boolean isDayMatch(BeaconClass beacon) {
        // EEE with Locale.ENGLISH and toLowerCase yields keys like mon or sat whatever the device
        // language, so the configured days must use that lowercase form.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.ENGLISH);
        Calendar currentDate = Calendar.getInstance();
        String currentDay = sdf.format(currentDate.getTime()).toLowerCase();

        boolean dayMatch = false;

        List<String> activeDays = beacon.getDays();

        // An empty day list never matches, so such a beacon is never shown.
        dayMatch = activeDays.contains(currentDay);

        return dayMatch;
    }

    private boolean isTimeoutPassed(BeaconClass beacon) {
        long systemTime = System.currentTimeMillis();
        long elapseTime = beacon.getElapsedTime();
        boolean isExpired = true;

        // A zero timeout means show once. The first pass sets showOnce, and every later call falls
        // to the false branch because the second branch requires a non-zero timeout.
        if (beacon.getTimeout() == 0 && !beacon.isShowOnce()) {
            beacon.setShowOnce(true);
            isExpired = true;
        } else if ((elapseTime == 0 || systemTime >= elapseTime) && beacon.getTimeout() != 0) {
            // The timeout is in seconds: a timeout of 300 allows the next notification 300000 ms
            // from now. An elapsed time of 0 means the beacon has not been shown yet.
            beacon.setElapsedTime(System.currentTimeMillis() + (beacon.getTimeout() * 1000));
            isExpired = true;
        } else {
            isExpired = false;
        }

        return isExpired;
    }

    private void showNotification(BeaconClass beacon) {
        if (beacon != null) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle(beacon.getTitle());
            mBuilder.setContentText(beacon.getMessage());

            // Creates an explicit intent for an Activity in your app
            Class lastOpenActivity = DebugActivity.getLastOpenActivity();
            // With no recorded last activity the tap opens the intro screen; otherwise it returns
            // to the last open activity.
            Intent newIntent;    
            // Prepare Intent
            if(lastOpenActivity == null){
                newIntent = new Intent(mContext, IntroActivity.class);
            } else {
                newIntent = new Intent(mContext, lastOpenActivity);
            }
            
            // Read only to choose the target when there is no landing page.
            Features features = Model.INSTANCE.getProfileProxy().getFeatures();
            
            // If exist LandingPageUrl in this Beacon then open Browser
            if (!TextUtils.isEmpty(beacon.getLandingPageUrl())) {
                // A landing page URL takes priority over every other target and is opened in
                // BrowserActivity with the title and URL extras.
                newIntent = new Intent(mContext, BrowserActivity.class);
                newIntent.putExtra("extra.title", beacon.getTitle());
                newIntent.putExtra("extra.url", beacon.getLandingPageUrl());
            } else if(TextUtils.isEmpty(beacon.getLandingPageUrl()) && features.getNotifications().isEnabled()){
                // With the notifications feature on, the tap goes to the events or goods screen
                // depending on the dashboard type. It carries an extra asking to open the
                // notifications fragment, and PullSettings records that the notification screen is
                // wanted.
                if(LocalConfig.isExtendedDashboard()){
                    newIntent = Launcher.getEventsDirectIntent(mContext);
                } else {
                    newIntent = Launcher.getGoodsDirectIntent(mContext);
                }
                newIntent.putExtra(Extras.NOTIFICATION_FRAGMENT_OPEN.value(), true);
                PullSettings.setNotificationScreen(true);
            }
            
            // SINGLE_TOP lets an activity already on top receive the intent instead of being
            // created again.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The beacon id as request code gives each beacon its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras when the same beacon is shown again.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, beacon.getId().intValue(), newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the beacon id as the notification id means a later notification for the same
            // beacon replaces the earlier one, while different beacons stack.
            int id =  beacon.getId().intValue();

            // Sets an ID for the notification
            // Builds the notification and issues it.
            mNotificationManager.notify(id, mBuilder.build());
        }
    }

}
