/*
 * Keeps one StatsVO per Metric other than UNDEFINED, fills them from the latest SpeedometerInfo,
 * adds season totals, converts them to the profile's server units and checks uncompleted
 * challenges against them, raising a system notification for each challenge that becomes
 * completed. Rebuilding the stats and checking challenges both run as tasks on one single-thread
 * scheduled executor, so they run one at a time in the order they were queued. StatsPref holds the
 * state that must outlive this object: weekly maximum values, a pending snapshot of readings saved
 * on stop, and the time of the last send. uploadUserStats pushes buffered runs in portions,
 * buffered challenges and outside locations from a background AsyncTask. It flushes the run buffer
 * once runs are reported sent, and clears challenges and outside locations only on HTTP 200.
 */
package com.ls.skiresort.domain.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.ls.logger.L;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.Metric;
import com.ls.requests.challenge.StatsVO;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.utils.DateHelper;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Class that sends and fills statistics
 */
public class StatsSender implements ChallengesProxy.OnCompletedListener {

    /**
     * Batch size for buffered runs in uploadUserStats; for example, 120 stored runs go out as
     * three calls of 50, 50 and 20.
     */
    public static final int RUN_PORTION_LIMIT = 50;

    /**
     * Read once, when the class is loaded, from the profile proxy; used as a delay in milliseconds
     * for the scheduled stats runnable.
     */
    private static final int UPDATE_PERIOD = Model.INSTANCE.getProfileProxy().getUpdateUserStatsTime();

    /**
     * Latest live readings, replaced by updateSpeedometerInfo, read by the executor tasks and
     * copied into StatsPref by savePendingData.
     */
    private SpeedometerInfo mSpeedometerInfo;
    private ScheduledFuture<?> mSchedule;
    private final ScheduledExecutorService mExecutor;
    /**
     * mStatMap and mStatList hold the same StatsVO instances: the map gives lookup by metric and
     * the list gives a fixed order for cloning. Both are cleared and refilled together.
     */
    private Map<Metric, StatsVO> mStatMap;
    private List<StatsVO> mStatList;

    /**
     * Recomputed from the current season's tracks on each initStatsChallenges and added to live
     * values in applyPrevStats.
     */
    private SeasonTotals totals; // Totals for the current season;

    /**
     * Written by sendStatsIfCompleted on the caller thread, then read and reset by the executor
     * task after it starts an upload.
     */
    private boolean sendChallenges;

    /**
     * The first fill of the stats runs synchronously on the calling thread, so the profile and
     * track proxies must already be usable when a sender is built.
     */
    public StatsSender() {
        this.sendChallenges = false;
        this.mSpeedometerInfo = new SpeedometerInfo();
        // Tasks submitted here run one at a time in submission order, which keeps a rebuild from
        // startStatsSender and a challenge check from overlapping.
        this.mExecutor = Executors.newSingleThreadScheduledExecutor();
        this.mStatMap = new HashMap<>();
        this.mStatList = new ArrayList<>();
        initStatsChallenges();
    }

    /**
     * Called from checkChallenge with this sender as listener; each newly completed challenge
     * becomes one notification.
     */
    @Override
    public void onChallengeCompleted(String title,
            String descr) {
        sendChallengeNotification(title, descr);
    }

    /** Fills the metric-to-stats map with an empty value object for every metric,
     * loads the season totals and the previously stored maximum values. */
    private void initStatsChallenges() {
        // The resort id comes from the profile's snocountry id, or "0" when it is absent;
        // Long.valueOf throws NumberFormatException if the stored id is not numeric.
        String resortIdTxt;
        if (Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId() != null) {
            resortIdTxt = Model.INSTANCE.getProfileProxy().getProfile().getSnocountryId();
        } else {
            resortIdTxt = "0";
        }
        Long resortId = Long.valueOf(resortIdTxt);
        // Weekly date bucket for now; it stamps each StatsVO and is compared with the date stored
        // in StatsPref to decide whether saved maxima still apply.
        long curTime = DateHelper.getWeeklyDate(CentralTimer.currentTimeMillis());
        TrackProxy proxy = Model.INSTANCE.getTrackProxy();

        this.totals = new SeasonTotals(proxy.getCurrentSeasonTracks());

        // Only UNDEFINED is skipped, so LATLON also gets an entry; updateStatsMap and updateStats
        // look entries up without null checks and rely on this.
        for (Metric key : Metric.values()) {
            if (Metric.UNDEFINED != key) {
                StatsVO value = new StatsVO();
                value.setMetric(key);
                value.setResortId(resortId);
                value.setStatDate(curTime);
                setMaxValue(value, curTime);
                this.mStatMap.put(key, value);
                this.mStatList.add(value);
            }
        }
    }

    /**
     * Restores a stored maximum only when the date saved in StatsPref equals this week's bucket;
     * otherwise, and for metrics outside the chain such as LATLON, the maximum starts at 0. For
     * example, a date saved last week makes every maximum 0.
     */
    private void setMaxValue(StatsVO statsVO, long curTime) {
        double maxValue = 0;
        Metric metric = statsVO.getMetric();

        if (StatsPref.getStatsDate() == curTime) {
            if (Metric.RUNS.equals(metric)) maxValue = StatsPref.getStat(Metric.RUNS);
            else if (Metric.ALTITUDE.equals(metric)) maxValue = StatsPref.getStat(Metric.ALTITUDE);
            else if (Metric.VERTICAL.equals(metric)) maxValue = StatsPref.getStat(Metric.VERTICAL);
            else if (Metric.DISTANCE.equals(metric)) maxValue = StatsPref.getStat(Metric.DISTANCE);
            else if (Metric.SPEED.equals(metric)) maxValue = StatsPref.getStat(Metric.SPEED);
            else if (Metric.CALORIES.equals(metric)) maxValue = StatsPref.getStat(Metric.CALORIES);
        }

        statsVO.setMaxValue(maxValue);
    }

    /**
     * Sets the initial source of readings in the same way as updateSpeedometerInfo.
     */
    public void initStatsSender(SpeedometerInfo speedometerInfo) {
        updateSpeedometerInfo(speedometerInfo);
    }

    /**
     * Only swaps the reference; executor tasks read whichever object is current at the moment they
     * run.
     */
    public void updateSpeedometerInfo(SpeedometerInfo speedometerInfo) {
        this.mSpeedometerInfo = speedometerInfo;
    }


    /**
     * Acts only when sending is active or a pending snapshot exists, and cancels any earlier
     * schedule first so only one run is queued from here. dif is the milliseconds since the last
     * send: with a period of 60000 and a last send 20000 ms ago the next run fires after 20000 ms;
     * after 90000 ms it waits a full 60000.
     */
    private void startSender() {
        if (StatsPref.isSendingActive() || StatsPref.hasPendingData()) {
            removeSchedule();
            long dif = System.currentTimeMillis() - StatsPref.getSendTime();
            if (dif > UPDATE_PERIOD) {
                schedule(mStatsRunnable, UPDATE_PERIOD);
            } else {
                schedule(mStatsRunnable, dif);
            }
        }
    }

    /**
     * The future is stored so removeSchedule can cancel it; mStatsRunnable also reschedules itself
     * through here.
     */
    private void schedule(Runnable statsRunnable,
            long updatePeriod) {
        mSchedule = mExecutor.schedule(statsRunnable, updatePeriod, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(false) lets a run already in progress finish and only drops one that has not started.
     */
    private void removeSchedule() {
        if (mSchedule != null) {
            mSchedule.cancel(false);
            mSchedule = null;
        }
    }

    /**
     * Runs on the executor so the rebuild cannot interleave with a queued challenge check; both
     * collections are cleared first so the refill does not append duplicates to the list.
     */
    public void startStatsSender() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mStatMap.clear();
                mStatList.clear();
                initStatsChallenges();
            }
        });
    }

    /**
     * Clears the active flag and then stores the current readings as a pending snapshot, unless an
     * earlier snapshot is still pending.
     */
    public void stopStatsSender() {
        StatsPref.setSendingActive(false);
        savePendingData();
    }

    public void uploadUserStats() {
        // this method can block the UI thread and needs to be run on asynch task
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
                TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();

                // Uploads need both a network connection and a logged-in user, whose id tags every
                // request; otherwise challenges are only marked pending.
                if (NetworkHelper.isOnline(App.getContext()) && !facebookProxy.isUserEmpty()) {
                    long facebookId = facebookProxy.getFacebookUser().getId();
                    List<RunVO> storedRuns = traceProxy.getBufferedRuns();
                    if (!storedRuns.isEmpty()) {
                        List<RunVO> runPortion = new ArrayList<>();
                        // Passed to every uploadRuns call; what it holds afterwards decides
                        // whether server ids are written back and the buffer is flushed.
                        List<RunVO> sentRuns = new ArrayList<>();
                        // A fresh portion list is started after each full portion because the full
                        // one has already been handed to uploadRuns; the leftover partial portion
                        // is sent after the loop.
                        for (RunVO storedRun : storedRuns) {
                            runPortion.add(storedRun);
                            if (runPortion.size() == RUN_PORTION_LIMIT) {
                                TTApi.uploadRuns(facebookId, runPortion, sentRuns);
                                runPortion = new ArrayList<>();
                            }
                        }
                        if (!runPortion.isEmpty()) {
                            TTApi.uploadRuns(facebookId, runPortion, sentRuns);
                        }
                        // Server ids are written back only for runs in sentRuns, and the run
                        // buffer is flushed once at least one run is there.
                        if (!sentRuns.isEmpty()) {
                            for (RunVO run : sentRuns) {
                                traceProxy.updateRunServerIds(run);
                            }
                            traceProxy.flushRunsBuffer();
                        }
                    }

                    List<ChallengeVO> storedChallenges = ChallengesProxy.getBufferedChallenges();

                    if (!storedChallenges.isEmpty()) {
                        // Cleared only on HTTP 200, so a failed upload keeps them for the next call.
                        if (TTApi.createChallenge(facebookId, storedChallenges).getCode() == 200) {
                            ChallengesProxy.clearBufferedChallenges();
                        }
                    }

                    // "[]" means no outside locations are stored; they are cleared only after an
                    // HTTP 200, so a failed upload is retried on the next call.
                    String outsideLocations = StatsPref.getOutsideLocations();
                    if (!outsideLocations.equals("[]")) {
                        ServerResponse<String> response = TTApi.uploadOutsidePoints(facebookId, outsideLocations);
                        if (response.getCode() == 200) {
                            StatsPref.clearOutsideLocations(App.getContext());
                        }
                    }
                } else {
                    ChallengesProxy.setPendingChallenges();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Rebuilds a SpeedometerInfo from the snapshot stored by savePendingData and clears the
     * pending flag before processing it, so the snapshot is handled once; then it runs through
     * doSendStats like live data.
     */
    private void sendPendingStats(long facebookId) {
        SpeedometerInfo speedometerInfo = new SpeedometerInfo();
        speedometerInfo.setRuns((int) StatsPref.getPendingStat(Metric.RUNS));
        speedometerInfo.setAlt(StatsPref.getPendingStat(Metric.ALTITUDE));
        speedometerInfo.setVert((float) StatsPref.getPendingStat(Metric.VERTICAL));
        speedometerInfo.setDistance((float) StatsPref.getPendingStat(Metric.DISTANCE));
        speedometerInfo.setTopSpeed((float) StatsPref.getPendingStat(Metric.SPEED));
        speedometerInfo.setLat(StatsPref.getPendingStat(Metric.LATLON));
        speedometerInfo.setLon(StatsPref.getPendingStat(Metric.LATLON));
        speedometerInfo.setCalories(StatsPref.getPendingStat(Metric.CALORIES));

        StatsPref.setHasPendingData(false);

        doSendStats(facebookId, speedometerInfo, null);
    }

    /**
     * With a null clone, copies the readings into the shared stat objects and converts a fresh
     * clone to server units; in every case the info's last stat update time is then stamped with
     * the central timer.
     */
    private void doSendStats(long facebookId, SpeedometerInfo speedometerInfo, List<StatsVO> statsClone) {
        if (statsClone == null) {
            updateStatsMap(speedometerInfo);
            applyMetricsToStats(createStatsClone());
        }
        // Stats are not sent to the server

        speedometerInfo.setLastStatUpdateTime(CentralTimer.currentTimeMillis());
    }

    /**
     * Writes the latest readings into the shared StatsVO objects, with coordinates instead of a
     * value for LATLON; a missing map entry would throw NullPointerException here.
     */
    private void updateStatsMap(SpeedometerInfo speedometerInfo) {
        mStatMap.get(Metric.RUNS).setValue(speedometerInfo.getRuns());
        mStatMap.get(Metric.ALTITUDE).setValue(speedometerInfo.getAlt());
        mStatMap.get(Metric.VERTICAL).setValue(speedometerInfo.getVert());
        mStatMap.get(Metric.DISTANCE).setValue(speedometerInfo.getDistance());
        mStatMap.get(Metric.SPEED).setValue(speedometerInfo.getTopSpeed());
        mStatMap.get(Metric.LATLON).setLat(speedometerInfo.getLat());
        mStatMap.get(Metric.LATLON).setLon(speedometerInfo.getLon());
        mStatMap.get(Metric.CALORIES).setValue(speedometerInfo.getCalories());
    }

    /**
     * For each metric whose StatsVO reports shouldPost, the current reading becomes the in-memory
     * maximum and is stored in StatsPref under this week's date, which setMaxValue reads back at
     * the next initialization.
     */
    private void updateStats(SpeedometerInfo speedometerInfo) {
        StatsPref.setStatsDate(DateHelper.getWeeklyDate(System.currentTimeMillis()));
        if (mStatMap.get(Metric.RUNS).shouldPost()) {
            int runs = speedometerInfo.getRuns();
            mStatMap.get(Metric.RUNS).setMaxValue(runs);
            StatsPref.setStat(Metric.RUNS, runs);
        }
        if (mStatMap.get(Metric.ALTITUDE).shouldPost()) {
            double alt = speedometerInfo.getAlt();
            mStatMap.get(Metric.ALTITUDE).setMaxValue(alt);
            StatsPref.setStat(Metric.ALTITUDE, alt);
        }
        if (mStatMap.get(Metric.VERTICAL).shouldPost()) {
            float vert = speedometerInfo.getVert();
            mStatMap.get(Metric.VERTICAL).setMaxValue(vert);
            StatsPref.setStat(Metric.VERTICAL, vert);
        }
        if (mStatMap.get(Metric.DISTANCE).shouldPost()) {
            float distance = speedometerInfo.getDistance();
            mStatMap.get(Metric.DISTANCE).setMaxValue(distance);
            StatsPref.setStat(Metric.DISTANCE, distance);
        }
        if (mStatMap.get(Metric.SPEED).shouldPost()) {
            float topSpeed = speedometerInfo.getTopSpeed();
            mStatMap.get(Metric.SPEED).setMaxValue(topSpeed);
            StatsPref.setStat(Metric.SPEED, topSpeed);
        }
        if (mStatMap.get(Metric.CALORIES).shouldPost()) {
            double calories = speedometerInfo.getCalories();
            mStatMap.get(Metric.CALORIES).setMaxValue(calories);
            StatsPref.setStat(Metric.CALORIES, calories);
        }
    }

    /**
     * Writes the snapshot only once: while a previous one is still pending it returns without
     * overwriting, so the earliest unsent readings are kept.
     */
    public void savePendingData() {
        if (StatsPref.hasPendingData()) {
            return;
        }
        StatsPref.setHasPendingData(true);
        StatsPref.setStatsDate(DateHelper.getWeeklyDate(System.currentTimeMillis()));
        int runs = mSpeedometerInfo.getRuns();
        StatsPref.setPendingStat(Metric.RUNS, runs);
        double alt = mSpeedometerInfo.getAlt();
        StatsPref.setPendingStat(Metric.ALTITUDE, alt);
        float vert = mSpeedometerInfo.getVert();
        StatsPref.setPendingStat(Metric.VERTICAL, vert);
        float distance = mSpeedometerInfo.getDistance();
        StatsPref.setPendingStat(Metric.DISTANCE, distance);
        float topSpeed = mSpeedometerInfo.getTopSpeed();
        StatsPref.setPendingStat(Metric.SPEED, topSpeed);
        double lat = mSpeedometerInfo.getLat();
        StatsPref.setPendingStat(Metric.LATLON, lat);
        double lon = mSpeedometerInfo.getLon();
        StatsPref.setPendingStat(Metric.LATLON, lon);
        double calories = mSpeedometerInfo.getCalories();
        StatsPref.setPendingStat(Metric.CALORIES, calories);
    }

    /**
     * Converts values and maxima in place to the profile's server unit type: ALTITUDE and VERTICAL
     * as meters or feet, DISTANCE as kilometres or miles, SPEED from meters; RUNS, CALORIES and
     * LATLON pass unchanged. Because it mutates its input, callers pass clones.
     */
    private void applyMetricsToStats(List<StatsVO> stats) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile.UnitsType unitsType = profileProxy.getProfile().getServerUnitsType();
        for (StatsVO stat : stats) {
            switch (stat.getMetric()) {
            case ALTITUDE:
                stat.setValue(Units.convertDistanceMetersFeet(stat.getValue(), unitsType));
                stat.setMaxValue(Units.convertDistanceMetersFeet(stat.getMaxValue(), unitsType));
                break;

            case VERTICAL:
                stat.setValue(Units.convertDistanceMetersFeet(stat.getValue(), unitsType));
                stat.setMaxValue(Units.convertDistanceMetersFeet(stat.getMaxValue(), unitsType));
                break;

            case DISTANCE:
                stat.setValue(Units.convertDistanceKilometersMiles(stat.getValue(), unitsType));
                stat.setMaxValue(Units.convertDistanceKilometersMiles(stat.getMaxValue(), unitsType));
                break;

            case SPEED:
                stat.setValue(
                        Units.convertSpeedKilometersMilesFromMeters(stat.getValue(), unitsType));
                stat.setMaxValue(
                        Units.convertSpeedKilometersMilesFromMeters(stat.getMaxValue(), unitsType));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Clones each StatsVO in list order, so later in-place changes such as added totals and unit
     * conversion apply to the copies and not to the shared objects.
     */
    public List<StatsVO> createStatsClone() {
        List<StatsVO> statsList = new ArrayList<>();
        for (StatsVO value : this.mStatList) {
            statsList.add(value.clone());
        }
        return statsList;
    }

    /**
     * The notification id is the title's hashCode, so a later challenge with the same title
     * replaces the earlier notification instead of adding one. A tap opens the profile screen with
     * the challenge flag and tab position 1, and auto-cancel removes the notification.
     */
    private void sendChallengeNotification(String title,
            String descr) {
        long when = CentralTimer.currentTimeMillis(); // notification time

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(App.getContext());
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setAutoCancel(true);

        mBuilder.setTicker("Challenge completed!");
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(descr);
        mBuilder.setWhen(when);

        // Creates an explicit intent for an Activity in your app
        Intent notificationIntent = Launcher.getProfileLaunchIntent(App.getContext());
        notificationIntent.putExtra(Extras.CHALLENGE_ACTION.value(), true);
        notificationIntent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), 1);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
        // PendingIntent, whose extras are refreshed each time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.getContext(),
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) App.getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(title.hashCode(), mBuilder.build());
    }

    /**
     * Indexes the new stats by metric, then walks the uncompleted challenges with a defined
     * metric. One already flagged completed only has its id recorded on the stat. One that the
     * stat now satisfies is timestamped, marked completed, saved to the database and to the upload
     * buffer, flagged on the stat and reported to the listener.
     */
    private void checkChallenge(
            ChallengesProxy.OnCompletedListener listener, List<StatsVO> newStats) {

        Map<Metric, StatsVO> newStatsMap = new HashMap<>();
        List<ChallengeVO> challenges = ChallengesProxy.getUncompletedChallenges();

        for (StatsVO stat : newStats) {
            newStatsMap.put(stat.getMetric(), stat);
        }

        for (ChallengeVO value : challenges) {
            if (!Metric.UNDEFINED.equals(value.getMetric())) {
                StatsVO stat = newStatsMap.get(value.getMetric());
                if (value.isCompleted()) {
                    // add challenge to completed challenge list;
                    stat.addCompletedChallengeId(value.getIdValue());
                } else if (value.isCompleted(stat)) {
                    value.setDateCompleted(CentralTimer.currentTimeMillis());
                    value.setCompleted(true);
                    ChallengesProxy.save(value); // in db
                    ChallengesProxy.saveToBuffer(value); // in challenges buffer

                    stat.addCompletedChallengeId(value.getIdValue());
                    stat.setHasNewCompletedChallenges(true);

                    if (listener != null) {
                        listener
                                .onChallengeCompleted(value.getName(), value.getDescription());
                    }
                }
            }
        }
    }

    /**
     * Without a logged-in user it logs and reschedules itself after UPDATE_PERIOD. Otherwise it
     * handles a pending snapshot in preference to live readings, then records the send time that
     * startSender uses to compute its delay.
     */
    private Runnable mStatsRunnable = new Runnable() {
        @Override
        public void run() {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
            if (facebookProxy.isUserEmpty()) {
                L.d("You need to log in to your facebook account to send status.");
                schedule(mStatsRunnable, UPDATE_PERIOD);
            } else {
                long facebookId = facebookProxy.getFacebookUser().getId();
                if (StatsPref.hasPendingData()) {
                    sendPendingStats(facebookId);
                } else {
                    doSendStats(facebookId, mSpeedometerInfo, null);
                }
                StatsPref.setSendTime(System.currentTimeMillis());
            }
        }
    };

    /**
     * The flag is set before the task is queued; a second call before the task runs overwrites it,
     * so one upload covers both calls.
     */
    public void sendStatsIfCompleted(boolean sendChallenges) {
        this.sendChallenges = sendChallenges;
        mExecutor.execute(sensStatsIfCompletedRunnable);
    }

    /**
     * The order matters: live readings go into the map, are cloned, get season totals added and
     * are converted to server units, so challenges are compared against season-cumulative values
     * in server units. The check is skipped while the run manager is buffering, and an upload
     * requested by sendStatsIfCompleted follows.
     */
    private Runnable sensStatsIfCompletedRunnable = new Runnable() {

        @Override
        public void run() {
            updateStatsMap(mSpeedometerInfo);
            List<StatsVO> statsClone = createStatsClone();
            applyPrevStats(statsClone);
            applyMetricsToStats(statsClone);

            RunsManager manager = Model.INSTANCE.getSpeedometerProxy().getRunManagerInfo();
            if (!manager.isBuffering()) {

                checkChallenge(StatsSender.this, statsClone);
            }

            if (sendChallenges) {
                uploadUserStats();
                sendChallenges = false;
            }
        }
    };

    /**
     * Adds the current season totals to each clone's value but not to its maximum; ALTITUDE and
     * LATLON are left unchanged. For example, 1200 vertical now plus a season total of 30000 gives
     * 31200 before unit conversion.
     */
    private void applyPrevStats(List<StatsVO> stats) {
        for (StatsVO stat : stats) {
            switch (stat.getMetric()) {
            case VERTICAL:
                stat.setValue(stat.getValue() + totals.getSeasonVertical());
                break;
            case DISTANCE:
                stat.setValue(stat.getValue() + totals.getSeasonDistance());
                break;
            case SPEED:
                stat.setValue(stat.getValue() + totals.getSeasonSpeed());
                break;
            case CALORIES:
                stat.setValue(stat.getValue() + totals.getSeasonCalories());
                break;
            case RUNS:
                stat.setValue(stat.getValue() + totals.getSeasonRuns());
                break;
            case LATLON:
                break;
            }
        }
    }

    /**
     * Returns true as soon as any stat reports new completed challenges, and false for an empty
     * list.
     */
    private boolean haveCompleted(List<StatsVO> theStatList) {
        boolean hasCompleted = false;
        for (StatsVO stats : theStatList) {
            if (stats.hasNewCompletedChallenges()) {
                hasCompleted = true;
                break;
            }
        }
        return hasCompleted;
    }
}
