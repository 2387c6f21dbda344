/*
 * Acts as a facade over event and notification storage and over several counters kept in
 * SharedPreferences. Notification writes open the database, begin a transaction, call the DAO,
 * record the update time, mark success, and then end the transaction and close in finally. Event
 * writes and reads open and close the database without a transaction. The static prefs file stores
 * the last notification update time, while a second file, opened through the caller's Context,
 * stores an int counter of new event notifications and a set of beacon ids.
 * getNewNotificationsCount adds those two together, and clearNotificationsCount wipes that whole
 * file.
 */
package com.ls.skiresort.domain.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EventsProxy {
    private static final String NEW_NOTIFICATIONS_PREF = "NEW_NOTIFICATIONS_PREF";
    private static final String NEW_NOTIFICATIONS = "NEW_NOTIFICATIONS";
    private static final String NEW_BEACONS_NOTIFICATIONS = "NEW_BEACONS_NOTIFICATIONS";
    private static final String PREF_NAME = "EventsProxy.prefs";
    private static final String UPDATE_NOTIFICATIONS_TIME = "UPDATE_NOTIFICATIONS_TIME";
    /**
     * Loaded once, when the class is first initialized, so App.getContext() must already return a
     * usable Context by then.
     */
    private static final SharedPreferences prefs;

    static {
        prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

   public long getLastNotificationsUpdateTime(){
        // With no stored value, the current time is returned, so before any notification is saved
        // the last update looks like it just happened.
        long value = prefs.getLong(UPDATE_NOTIFICATIONS_TIME,System.currentTimeMillis());
       return value;
   }

    public void setLastNotificationsUpdateTime(long  lastUpdateTime){
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(UPDATE_NOTIFICATIONS_TIME, lastUpdateTime);
        // commit writes synchronously and blocks the calling thread, unlike the apply calls used
        // for the counters below.
        mEditor.commit();
    }

    /**
     * Empties the events table and then inserts the list, so afterwards the table holds only these
     * events. No transaction is begun here.
     */
    public void save(List<EventVO> theList) {
        EventsDao eventsDao = new EventsDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(eventsDao.getDatabaseName());
        try {
            db.open();
            eventsDao.clearData();
            eventsDao.saveData(theList);
        } finally {
            db.close();
        }
    }


    public void saveNotification(Notification notification){
        NotificationDao notificationDao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(notificationDao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();
            notificationDao.saveOrUpdate(notification);
            // Runs only after saveOrUpdate returns; the preference is a separate store, so it is
            // not undone if ending the database transaction fails.
            setLastNotificationsUpdateTime(System.currentTimeMillis());
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public void saveNotifications(List<Notification> theList){
        NotificationDao notificationDao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(notificationDao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();
            notificationDao.saveData(theList);
            setLastNotificationsUpdateTime(System.currentTimeMillis());
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    /**
     * A debug option picks between inserting the notification as a new row and updating an
     * existing one; either way, the update time is recorded afterwards.
     */
    public void addNotification(Notification notification){
        NotificationDao notificationDao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(notificationDao.getDatabaseName());
        DebugProxy debugProxy = Model.INSTANCE.getDebugProxy();
        // Read before the database is opened, once per call.
        boolean createNotification = debugProxy.getDebugOptions().ismCreateNewBeaconNotification();
        try {
            db.open();
            db.beginTransactions();
            if (createNotification) {
                //Save new notification
                notificationDao.saveDataSafe(notification);
            }else {
                //Update existing notification
                notificationDao.update(notification);
            }
            setLastNotificationsUpdateTime(System.currentTimeMillis());
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    // Events Handlers
    public List<EventVO> getEvents(Date theStart, Date theEnd) {
        // The range keeps events whose start is after theStart and at or before theEnd, as
        // EventsDao.getAll defines it.
        List<EventVO> theList = new ArrayList<EventVO>();
        EventsDao eventsDao = new EventsDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(eventsDao.getDatabaseName());
        try {
            db.open();

            theList = eventsDao.getAll(theStart, theEnd);
        } finally {
            db.close();
        }
        return theList;
    }
    public List<EventVO> getEvents() {
        List<EventVO> theList = new ArrayList<EventVO>();
        EventsDao eventsDao = new EventsDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(eventsDao.getDatabaseName());
        try {
            db.open();

            theList = eventsDao.getAll();
        } finally {
            db.close();
        }
        return theList;
    }

    /**
     * Returns a new list holding the results of getAllSafe; no database connection is opened here.
     */
    public List<Notification> getNotifications(){
        List<Notification> notifications = new ArrayList<>();
        NotificationDao notificationDao = new NotificationDao();
        List<Notification> notificationsTmp = notificationDao.getAllSafe();
        notifications.addAll(notificationsTmp);
        return notifications;
    }

    /**
     * Deletes each notification by its id inside one transaction, which is marked successful only
     * if every delete returns; an empty list deletes nothing.
     */
    public void removeNotifications(List<Notification> notifications){
        NotificationDao notificationDao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(notificationDao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();
            for (int i = 0; i < notifications.size(); i++) {
                notificationDao.deleteData(notifications.get(i).getId());
            }
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public void clearNotifications(){
        NotificationDao notificationDao = new NotificationDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(notificationDao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();
            notificationDao.clearData();
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }
    public void clearNotBeaconNotifications(){
        NotificationDao notificationDao = new NotificationDao();
        notificationDao.clearNotBeaconNotifications();
    }

    public int getBeaconNotificationsCount(){
        NotificationDao notificationDao = new NotificationDao();
       return notificationDao.getBeaconNotificationsCount();
    }

    /**
     * The result adds the stored counter to the number of distinct beacon ids. For example, a
     * counter of 3 and a set of 2 ids gives 5, and an empty file gives 0.
     */
    public int getNewNotificationsCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        int notificationsCount = prefs.getInt(NEW_NOTIFICATIONS, 0);
        Set<String> stringSet = prefs.getStringSet(NEW_BEACONS_NOTIFICATIONS, new HashSet<String>());
        int beaconsCount = stringSet.size();
        return notificationsCount + beaconsCount;
    }

    /**
     * Adds to the stored value instead of replacing it: stored 3 plus count 2 stores 5, and a
     * negative count lowers the total. apply writes in the background.
     */
    public void setNewNotificationsCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        int tmpCount = prefs.getInt(NEW_NOTIFICATIONS, 0);
        SharedPreferences.Editor edit = prefs.edit();
        tmpCount = tmpCount +count;
        edit.putInt(NEW_NOTIFICATIONS, tmpCount);
        edit.apply();
    }
    /**
     * Resets only the event counter; the set of beacon ids is kept.
     */
    public void resetNewNotificationsCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(NEW_NOTIFICATIONS, 0);
        edit.apply();
    }

    public void setBeaconsNotificationsCount(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        // Copy the stored set: the instance returned by getStringSet must not be modified
        Set<String> stringSet = new HashSet<>(prefs.getStringSet(NEW_BEACONS_NOTIFICATIONS, new HashSet<String>()));
        // A set holds each id once, so adding an id that is already stored does not raise the
        // count.
        stringSet.add(id);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet(NEW_BEACONS_NOTIFICATIONS, stringSet);
        edit.apply();
    }

    //We using the same preferences for store number of new notifications for events and for beacons
    //This preferences using for display number of new notifications on menu item
    // "Events" and for other display. After the notifications page is opened we must clear these preferences
    public void clearNotificationsCount(Context theContext) {
        // clear removes every key in this preference file, which means both the event counter and
        // the beacon id set.
        SharedPreferences prefs = theContext.getSharedPreferences(NEW_NOTIFICATIONS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Returns one sample notification with fixed text, dated 172 hours before the current system
     * time.
     */
    public List<Notification> getTestNotifications(){
        List<Notification> notifications = new ArrayList<>();
        long curTime = System.currentTimeMillis();
        new Notification();
        Notification notification1 = new Notification();
        notification1.setDescription("High Winds. Heavy snowfall for the Night");
        notification1.setDate(curTime - TimeUnit.HOURS.toMillis(172));
        notifications.add(notification1);

        return notifications;

    }

}
