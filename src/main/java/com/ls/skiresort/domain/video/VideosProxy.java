/*
 * Application-facing entry to stored videos. Each database method looks up the shared trail_tap
 * facade in the registry, opens it around the VideoDao call, and closes it again. The time of the
 * last video save is kept in private shared preferences. save replaces one map's videos inside a
 * transaction, and the getters read one video, a map's videos, or every video in the order of the
 * stored query.
 */
package com.ls.skiresort.domain.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.ArrayList;
import java.util.List;

public class VideosProxy {

    private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    private static final String PREF_NAME = "VideosProxy.prefs";

    /**
     * Loaded once when the class initialises, so App.getContext() must already return a context by
     * then.
     */
    private static final SharedPreferences prefs;

    static {
        prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public long getLastUpdateTime() {
        // Falls back to the current time when nothing has been stored yet, so a never-saved state
        // reads as just updated.
        long value = prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
        return value;
    }

    public void setLastUpdateTime(long time) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(LAST_UPDATE_TIME, time);
        mEditor.commit();
    }

    /**
     * Deletes the map's old rows and inserts the new ones in one transaction, overwriting mapId on
     * each Video in theList. setTransactionSuccesfull is reached only when every step succeeded,
     * while endTransactions and close run in every case.
     */
    public void save(String mapId, List<Video> theList) {
        VideoDao videoDao = new VideoDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(videoDao.getDatabaseName());
        try {
            facade.open();
            facade.beginTransactions();
            videoDao.clearData(mapId);
            for (Video obj : theList) {
                obj.setMapId(mapId);
                videoDao.saveData(obj);
            }
            setLastUpdateTime(System.currentTimeMillis());
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public Video getVideo(long theId) {
        VideoDao videoDao = new VideoDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(videoDao.getDatabaseName());
        try {
            facade.open();
            return videoDao.getVideo(theId);
        } finally {
            facade.close();
        }
    }

    public List<Video> getAllVideos() {
        VideoDao videoDao = new VideoDao();
        return videoDao.selectVideosByDate();
    }

    public List<Video> getAllVideos(String theMapId) {
        List<Video> result = new ArrayList<Video>();
        VideoDao videoDao = new VideoDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(videoDao.getDatabaseName());
        try {
            facade.open();
            result = videoDao.getVideos(theMapId);
        } finally {
            facade.close();
        }
        return result;
    }

}
