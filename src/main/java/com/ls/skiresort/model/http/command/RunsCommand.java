/*
 * Downloads recorded ski runs as JSON and folds each run not already known into a per-day track
 * summary. It then saves the runs and the server's Last-Modified stamp through TraceProxy.
 * generateTracks matches runs to tracks by a formatted date string, creates a new track for any
 * day that has none, and saves the whole track list in one call. fillAndSaveTrack adds each run's
 * figures into a track.
 */
package com.ls.skiresort.model.http.command;

import android.support.annotation.NonNull;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.RunsJHandler;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.social.facebook.FacebookProxy;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RunsCommand extends BaseUrlCommand<List<RunVO>> {

    /**
     * Read at construction. It is used both to test whether a run exists and to save the runs and
     * the stamp.
     */
    private TraceProxy mTraceProxy;

    public RunsCommand(String url) {
        super(url);
        mTraceProxy = Model.INSTANCE.getTraceProxy();
    }

    @NonNull
    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @NonNull
    @Override
    public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.tag(new Tag("ALL", "RUN"));
        builder.url(getUrl());

        return builder.build();
    }

    @Override
    @NonNull
    public ConvertMethod<List<RunVO>> createConvertMethod() {
        return new JsonConverter<>(
                new RunsJHandler());
    }

    @Override
    @NonNull
    public void onResponse(ServerResponse<List<RunVO>> serverResponse) {
        if (serverResponse.isSuccessufl() && serverResponse.getSuccessResult() != null) {
            List<RunVO> result = serverResponse.getSuccessResult();

            // Runs before saveRuns, so the isRunExist checks in generateTracks happen before this
            // batch is handed to the proxy.
            generateTracks(result);
            mTraceProxy.saveRuns(result);
            String lastModified = serverResponse.getHeaders().get("Last-Modified");
            if (lastModified != null) {
                mTraceProxy.setRunsLastModified(lastModified);
            }
        }
    }

    private void generateTracks(List<RunVO> result) {
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        // The pattern gives the full month name, a two-digit day and a four-digit year in the
        // default locale. A run joins a track only when this string equals the track's
        // getFormattedDate().
        DateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
        List<TrackVO> tracks = trackProxy.getTracks();
        for (RunVO run : result) {
            // Runs that already exist are skipped, so their figures are not added to a track a
            // second time.
            if (mTraceProxy.isRunExist(run)) {
                continue;
            }
            // Counts the tracks that did not match, and reaches tracks.size() only when the loop
            // ends without a break. With 3 tracks and no match it ends at 3, so a new track is
            // added. A match at the second track breaks with the count at 1.
            int iterator = 0;
            String runDate = formatter.format(run.getTimestampStart());
            for (TrackVO track : tracks) {
                String trackDate = track.getFormattedDate();
                if (runDate.equals(trackDate)) {
                    fillAndSaveTrack(track, run);
                    break;
                } else {
                    ++iterator;
                }
            }
            // no track for this day yet
            if (tracks.size() == iterator) {
                // The new track joins the list, so a later run from the same day in this batch
                // matches it instead of creating another.
                tracks.add(createNewTrack(run));
            }
        }
        TrackProxy proxy = Model.INSTANCE.getTrackProxy();
        // All tracks, both changed and new, are passed in a single call after the loop.
        proxy.saveOrUpdateTracks(tracks);
    }

    private TrackVO createNewTrack(RunVO run) {
        Date date = new Date(run.getTimestampStart());
        // Keeps only the year, month and day, giving midnight of the run's start day in the
        // default time zone.
        Date trackDate = new Date(date.getYear(), date.getMonth(), date.getDate());
        TrackVO track = new TrackVO();
        track.setDate(trackDate);
        track.setSpeed(0f);
        track.setDistance(0f);
        track.setVertical(0d);
        fillAndSaveTrack(track, run);
        return track;
    }

    /**
     * Adds the run into the given track without saving it; saving happens in generateTracks. Speed
     * keeps the larger value, while distance, vertical, session time and calories are summed. For
     * example, a track at speed 40 and distance 1000 plus a run with max speed 55 and distance 800
     * gives speed 55 and distance 1800.
     */
    private void fillAndSaveTrack(TrackVO track, RunVO newRun) {
        track.setSpeed(newRun.getMaxSpeed() > track.getSpeed() ? newRun.getMaxSpeed() : track.getSpeed());
        track.setDistance(newRun.getDistance() + track.getDistance());
        track.setVertical(newRun.getVerticalDistance() + track.getVertical());
        track.setSessionTime(track.getSessionTime() + newRun.getDuration());
        track.setCalories(track.getCalories() + newRun.getCalories());
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // The Facebook id is set only when a Facebook user is present; otherwise the track's id is
        // left as it was.
        if (!facebookProxy.isUserEmpty()) {
            track.setFacebookId(facebookProxy.getFacebookUser().getId());
        }
    }

}
