/*
 * Wraps TrackSettingsDao to read, save and clear the stored settings record. getSettings and
 * clearSettings run on the caller's thread, while save hands the write to an AsyncTask. Because of
 * this, getSettings called right after save may still see the earlier row.
 */
package com.ls.skiresort.domain.settings;

import android.os.AsyncTask;

import java.util.List;

public class TrackSettingsProxy {
    /**
     * Track settings dao.
     */
    private TrackSettingsDao trackSettingsDao;

    public TrackSettingsProxy() {
        trackSettingsDao = new TrackSettingsDao();
    }

    /**
     * Retrieves settings from db.
     *
     * @return TrackSettings
     */
    public TrackSettings getSettings() {
        final List<TrackSettings> trackSettingsList = trackSettingsDao.getAllSafe();
        TrackSettings storedTrackSettings = new TrackSettings();
        // With no stored row, a new TrackSettings holding the class defaults is returned; with
        // several rows, only the first in the list is used.
        if (!trackSettingsList.isEmpty()) {
            storedTrackSettings = trackSettingsList.get(0);
        }

        return storedTrackSettings;
    }

    /**
     * Saves settings in db.
     *
     * @param trackSettings TrackSettings
     */
    public void save(final TrackSettings trackSettings) {
        // The method returns before the write finishes, and no callback reports when it is done.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                trackSettingsDao.saveOrUpdateSafe(trackSettings);
                return null;
            }
        }.execute();
    }

    /**
     * Removes all settings from database.
     */
    public void clearSettings() {
        trackSettingsDao.deleteAllSafe();
    }
}
