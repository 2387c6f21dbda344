/*
 * Service layer over TrackDao. Most reads and writes look up the trail_tap facade, open it, run
 * one DAO call and close it in a finally block, so the connection is released even if the call
 * throws. Day tracks are keyed by local midnight, so the current-day helpers truncate the clock
 * time before lookup. Other methods take a run's figures out of its day track, stamp tracks with
 * the current facebook user and select the tracks that fall in the current season.
 */
package com.ls.skiresort.domain.track;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.TrackSeason;
import com.ls.speedometer.TrackSessionActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrackProxy {

    /**
     * Deletes the track whose key is the given date in milliseconds.
     */
    public void remove(long trackId) {

        TrackDao trackDao = new TrackDao();
        trackDao.deleteDataSafe(trackId);

    }

    public void saveOrUpdate(TrackVO theTrack) {
        TrackDao trackDao = new TrackDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
                trackDao.getDatabaseName());
        try {
            facade.open();
            trackDao.saveOrUpdate(theTrack);
        } finally {
            facade.close();
        }
    }

    /**
     * Writes the whole list inside one open/close of the facade.
     */
    public void saveOrUpdateTracks(List<TrackVO> theTracks) {
        TrackDao trackDao = new TrackDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(trackDao.getDatabaseName());
        try {
            facade.open();
            trackDao.saveOrUpdateData(theTracks);
        } finally {
            facade.close();
        }
    }

    public boolean isCurrentDayTrackEmpty() {

        Date currDate = new Date(CentralTimer.currentTimeMillis());
        // Drops the time of day using the local time zone, because tracks are stored under their
        // midnight timestamp; for example, 14:30 becomes 00:00 of the same day.
        Date currDate1 = new Date(currDate.getYear(), currDate.getMonth(), currDate.getDate());
        TrackVO curDay = this.getTrackByDate(currDate1.getTime());

        return curDay == null;

    }

    /**
     * Returns the stored track for today, or a new unsaved one dated at today's midnight with
     * speed, distance and vertical set to zero; the caller must save it to persist it.
     */
    public TrackVO getCurrentDayTrack() {

        Date currDate = new Date(CentralTimer.currentTimeMillis());
        Date currDate1 = new Date(currDate.getYear(), currDate.getMonth(), currDate.getDate());
        TrackVO result = this.getTrackByDate(currDate1.getTime());
        if (result == null) {
            // create a new instance
            result = new TrackVO();
            result.setDate(currDate1);
            // initialize basic settings
            result.setSpeed(0F);
            result.setDistance(0F);
            result.setVertical(0D);

        }

        return result;
    }

    /**
     * Returns null when no track exists for exactly that timestamp, so the value must be a
     * midnight key as produced above.
     */
    public TrackVO getTrackByDate(long date) {
        TrackDao trackDao = new TrackDao();
        final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
                trackDao.getDatabaseName());

        TrackVO result = null;
        try {
            facade.open();
            result = trackDao.getTrack(date);
        } finally {
            facade.close();
        }
        return result;
    }

    public List<TrackVO> getTracks() {
        List<TrackVO> result = new ArrayList<TrackVO>();
        TrackDao trackDao = new TrackDao();
        final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
                trackDao.getDatabaseName());

        try {
            facade.open();
            result = trackDao.getAll();
        } finally {
            facade.close();

        }

        return result;
    }

    public List<TrackVO> getTracksByFacebookId(long facebookId) {
        List<TrackVO> result = new ArrayList<TrackVO>();
        TrackDao trackDao = new TrackDao();
        final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
                trackDao.getDatabaseName());

        try {
            facade.open();
            result = trackDao.getTrackByFacebookId(facebookId);
        } finally {
            facade.close();

        }

        return result;
    }

    // Assigns the current facebook user's id to tracks stored without one
    public void updateTracksFacebookId(){
        TrackDao trackDao = new TrackDao();

        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // Reads the id from the current facebook user held by the model; the DAO writes it over
        // the zero id of each unassigned track.
        long facebookId = facebookProxy.getFacebookUser().getId();

        final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
                trackDao.getDatabaseName());

        try {
            facade.open();
            trackDao.updateTracksFacebookId(facebookId);
        } finally {
            facade.close();
        }
    }

    /**
     * Subtracts each run's figures from the track of the day the run started, matching by the same
     * US-format date text that TrackVO produces; a run with no matching track is skipped. All
     * loaded tracks are saved afterwards, changed or not.
     */
    public void modifyTracksValues(List<RunVO> runs) {
        List<TrackVO> tracks = getTracks();
        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

        for (RunVO run : runs) {
            String runDate = dateFormat.format(run.getTimestampStart());

            for (TrackVO track : tracks) {
                if (runDate.equals(track.getFormattedDate())) {
                    decreaseTrackStats(track, run);
                    // Only one track can have a given date, so the search stops at the first
                    // match.
                    break;
                }
            }

        }

        TrackProxy proxy = Model.INSTANCE.getTrackProxy();

        proxy.saveOrUpdateTracks(tracks);
    }

    public void clearTracks() {
        TrackDao trackDao = new TrackDao();
        trackDao.deleteAllSafe();
    }

    /**
     * Recomputes top speed from the trace proxy's maximum run speed for that day instead of
     * subtracting, since a maximum cannot be undone by subtraction. Distance, vertical, session
     * time and calories are reduced by the run's values.
     */
    private void decreaseTrackStats(TrackVO track, RunVO run) {
        track.initMaxSpeed();
        track.setDistance(track.getDistance() - run.getDistance());
        track.setVertical(track.getVertical() - run.getVerticalDistance());
        track.setSessionTime(track.getSessionTime() - run.getDuration());
        track.setCalories(track.getCalories() - run.getCalories());
    }

    /**
     * Keeps the tracks whose date maps to the same TrackSeason as the current date, as decided by
     * TrackSessionActivity.
     */
    public List<TrackVO> getCurrentSeasonTracks() {
        List<TrackVO> seasonTracks = new ArrayList<TrackVO>();
        Model.INSTANCE.getFacebookProxy();
        List<TrackVO> allTracks = getTracks();
        Date currDate = new Date(System.currentTimeMillis());
        TrackSeason curSeason = TrackSessionActivity.getSeasonForDate(currDate);

        for (TrackVO track : allTracks) {
            TrackSeason trackSeason = TrackSessionActivity.getSeasonForDate(track.getDate());
            if (curSeason.equals(trackSeason)) {
                seasonTracks.add(track);
            }
        }
        return seasonTracks;
    }

    /**
     * Builds ten tracks with only a date set, spread over three years and listed newest first; the
     * Date constructor takes years offset from 1900 and zero-based months.
     */
    public List<TrackVO> getTestTracks() {
        List<TrackVO> result = new ArrayList<TrackVO>();
        TrackVO trackVO = new TrackVO();
        trackVO.setDate(new Date(2014 - 1900, 9, 4));
        result.add(trackVO);
        TrackVO trackVO1 = new TrackVO();
        trackVO1.setDate(new Date(2014 - 1900, 9, 3));
        result.add(trackVO1);
        TrackVO trackVO2 = new TrackVO();
        trackVO2.setDate(new Date(2014 - 1900, 8, 29));
        result.add(trackVO2);
        TrackVO trackVO3 = new TrackVO();
        trackVO3.setDate(new Date(2013 - 1900, 9, 29));
        result.add(trackVO3);
        TrackVO trackVO4 = new TrackVO();
        trackVO4.setDate(new Date(2013 - 1900, 8, 29));
        result.add(trackVO4);
        TrackVO trackVO5 = new TrackVO();
        trackVO5.setDate(new Date(2013 - 1900, 5, 29));
        result.add(trackVO5);
        TrackVO trackVO6 = new TrackVO();
        trackVO6.setDate(new Date(2013 - 1900, 3, 29));
        result.add(trackVO6);
        TrackVO trackVO7 = new TrackVO();
        trackVO7.setDate(new Date(2012 - 1900, 8, 29));
        result.add(trackVO7);
        TrackVO trackVO8 = new TrackVO();
        trackVO8.setDate(new Date(2012 - 1900, 5, 29));
        result.add(trackVO8);
        TrackVO trackVO9 = new TrackVO();
        trackVO9.setDate(new Date(2012 - 1900, 3, 29));
        result.add(trackVO9);

        return result;
    }

}
