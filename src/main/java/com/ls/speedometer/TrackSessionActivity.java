/*
 * Lists recorded tracks grouped into seasons and shows totals for the chosen group.
 * generateSeasons loads all tracks and fills the seasons map; while recording, it first merges the
 * live stats from the opening intent into today's track. initView builds the season spinner from
 * that map, and the spinner's selection listener feeds both the list adapter and the totals panel.
 * Clicking a track opens its trace when the trail trace feature is on. A result from the trace or
 * settings screen rebuilds the view. Because the listener looks up positions in the live map,
 * initView must follow every generateSeasons so the spinner's snapshot and the map keep the same
 * order.
 */
package com.ls.speedometer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.utils.Units;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("Duplicates")
public class TrackSessionActivity extends ParentActivity implements AdapterView.OnItemClickListener {

    public static final int SEASON_START_DAY = 1;
    public static final int SEASON_END_DAY = 31;
    /**
     * Months are zero-based as in java.util.Date and Calendar: winter runs from October 1 to May
     * 31 of the next year, and summer covers June through September.
     */
    public static final int WINTER_START_MONTH = 9;
    public static final int WINTER_END_MONTH = 4;
    public static final int SUMMER_START_MONTH = 5;
    public static final int SUMMER_END_MONTH = 8;
    public static final long WEEK_IN_MILLIS = 1928261632L;
    /**
     * Matches the order generateSeasons builds: All Seasons at 0, Current Season at 1, then the
     * other seasons.
     */
    public static final int CURRENT_SEASON_POSITION = 1;

    /**
     * Request codes let onActivityResult tell the settings result from the trace result.
     */
    private static final int SETTINGS_ACTIVITY_REQUEST = 200;
    private static final int TRACE_ACTIVITY_REQUEST = 100;

    private TrackSessionAdapter adapter;
    /**
     * Insertion order here is the spinner order. A repeat generateSeasons clears and refills the
     * map, so a season with no remaining tracks drops out.
     */
    private LinkedHashMap<TrackSeason, List<TrackVO>> seasons = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_track_session);
        generateSeasons();
        initToolbar();
        initView();
    }

    public void initToolbar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(R.string.Recordings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_settings) {
            startSettingsScreen();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void initView() {
        ListView sessionView = findViewById(R.id.list_rec);
        adapter = new TrackSessionAdapter(this, new ArrayList<>());
        sessionView.setAdapter(adapter);
        sessionView.setOnItemClickListener(this);

        Spinner spSeason = findViewById(R.id.spSeason);
        ArrayAdapter<TrackSeason> seasonAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spin_item, new ArrayList<>(seasons.keySet()));
        seasonAdapter.setDropDownViewResource(R.layout.spin_dropdown_item);
        spSeason.setAdapter(seasonAdapter);
        spSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the current map keys, which match the spinner's
                // list only because initView is rerun after each generateSeasons.
                ArrayList<TrackSeason> trackSeasons = new ArrayList<>(seasons.keySet());
                TrackSeason selectedSeason = trackSeasons.get(position);
                List<TrackVO> selectedTracks = seasons.get(selectedSeason);
                adapter.setData(selectedTracks);
                initSeasonTotals(selectedTracks);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // generateSeasons always adds Current Season, possibly with an empty list, so position 1
        // exists even with no tracks.
        spSeason.setSelection(CURRENT_SEASON_POSITION); // Current season displays by default.
    }

    private void initSeasonTotals(List<TrackVO> sessionList) {
        SeasonTotals seasonTotals = new SeasonTotals(sessionList);
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();

        TextView distanceView = findViewById(R.id.txt_distance);
        TextView distancePointsView = findViewById(R.id.txt_distance_units);
        // Distance is converted to kilometres or miles and shown with one decimal; vertical and
        // speed below are rounded to whole numbers.
        String distanceText = TrackActivity.oneDiggFormatter.format(Units.convertDistanceKilometersMiles(seasonTotals.getSeasonDistance(), unitsType));
        distanceView.setText(distanceText);

        String distancePointsText = Units.getKilometerMileDistanceValueSufix(unitsType);
        distancePointsView.setText(distancePointsText);

        TextView verticalView = findViewById(R.id.txt_vertical);
        TextView verticalPointsView = findViewById(R.id.txt_vertical_units);
        String verticalText = String.valueOf(Math.round(Units.convertDistanceMetersFeet(seasonTotals.getSeasonVertical(), unitsType)));
        verticalView.setText(verticalText);

        String verticalPointsText = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
        verticalPointsView.setText(verticalPointsText);

        TextView runsView = findViewById(R.id.txt_runs);
        runsView.setText(String.valueOf(seasonTotals.getSeasonRuns()));

        TextView speedView = findViewById(R.id.txt_speed);
        float speedValue = seasonTotals.getSeasonSpeed();
        // The season speed is passed through a converter that starts from metres, and the result
        // is rounded, so 12.6 becomes "13".
        String speed = String.valueOf(Math.round(Units.convertSpeedKilometersMilesFromMeters(speedValue, unitsType)));
        speedView.setText(speed);

        TextView speedUnitsView = findViewById(R.id.txt_speed_units);
        String speedUnit = Units.getSpeedValueSuffix(unitsType);
        speedUnitsView.setText(speedUnit);
    }

    protected void executeRunsForTrace(TrackVO theTrack) {
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        List<RunVO> trackRuns = traceProxy.getRunsForTrack(theTrack);
        // Opens the trace only when the track has runs and at least one of them is unsynced;
        // otherwise the click does nothing.
        if (!trackRuns.isEmpty() && hasLocations(trackRuns)) {
            Intent intent = TraceActivity.initExecutionIntent(TrackSessionActivity.this, theTrack.getId(), trackRuns);
            startActivityForResult(intent, TRACE_ACTIVITY_REQUEST);
        }
    }

    private boolean hasLocations(List<RunVO> trackRuns) {
        boolean isLocationsExist = false;
        for (RunVO run : trackRuns) {
            // Goes by isSynced: a single unsynced run makes the result true, and an empty list
            // gives false.
            if (!run.isSynced()) {
                isLocationsExist = true;
                break;
            }
        }
        return isLocationsExist;
    }

    private List<TrackVO> getAllTracks(Date currDate, TrackProxy trackProxy) {
        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

        List<TrackVO> allTracks = trackProxy.getTracks();
        // Sorted by TrackVO's own ordering, which fixes both the list order and the order seasons
        // first appear in generateSeasons.
        Collections.sort(allTracks);

        SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
        if (mSpeedometerProxy.isRecording()) {
            List<TrackVO> res = new ArrayList<>();

            TrackVO curTrack = null;  // Data of current session (if there is exist)
            // Today's track is found by string match, so it is found only if getFormattedDate
            // produces this same US "MMMM dd, yyyy" text.
            String curDate = dateFormat.format(currDate.getTime());
            for (TrackVO track : allTracks) {
                if (track.getFormattedDate().equals(curDate)) {
                    curTrack = track;
                    break;
                }
            }
            // With no track for today, a fresh TrackVO carries the live session and goes first in
            // the result. An existing track is updated in place and keeps its sorted position.
            if (curTrack == null) {
                curTrack = new TrackVO();
                res.add(curTrack);
            }

            Intent intent = getIntent();

            long sessionEndTime = CentralTimer.currentTimeMillis();
            // Extras default to 0 when TrackActivity had no stats to pass, so the merge then adds
            // nothing.
            float trackTopSpeed = intent.getFloatExtra(Extras.TOP_SPEED.value(), 0);
            float trackDistance = intent.getFloatExtra(Extras.DISTANCE.value(), 0);
            int trackRuns = intent.getIntExtra(Extras.RUNS.value(), 0);
            float trackVertical = intent.getFloatExtra(Extras.VERT.value(), 0);
            // A missing start time defaults to the end time, so the elapsed part of sessionTime
            // becomes zero.
            long trackSessionTime = intent.getLongExtra(Extras.SESSION_START_TIME.value(), sessionEndTime);
            double trackCalories = intent.getDoubleExtra(Extras.CALORIES.value(), 0.0D);

            Date date = curTrack.getDate() == null ? currDate : curTrack.getDate();
            // Speed keeps the higher of the two values, while distance, vertical, time and
            // calories add up. Example: stored speed 20 with live 25 gives 25, and stored distance
            // 5.2 plus live 3.1 gives 8.3.
            float speed = trackTopSpeed > curTrack.getSpeed() ? trackTopSpeed : curTrack.getSpeed();
            float distance = trackDistance + curTrack.getDistance();
            double vertical = trackVertical + curTrack.getVertical();
            long sessionTime = sessionEndTime - trackSessionTime + curTrack.getSessionTime();
            long calories = Math.round(curTrack.getCalories() + trackCalories);

            curTrack.setDate(date);
            curTrack.setSpeed(speed);
            curTrack.setDistance(distance);
            // The run count from the live session is used only when the stored track has no runs
            // of its own.
            if (curTrack.countRuns() == 0) curTrack.setTotalRuns(trackRuns);
            curTrack.setVertical(vertical);
            curTrack.setSessionTime(sessionTime);
            curTrack.setCalories(calories);

            res.addAll(allTracks);

            return res;
        } else {
            return allTracks;
        }
    }

    private void startSettingsScreen() {
        Intent intent = new Intent(TrackSessionActivity.this, TrackSettingsActivity.class);
        startActivityForResult(intent, SETTINGS_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TRACE_ACTIVITY_REQUEST) {
            // Only result -2 from the trace screen reloads tracks; settings result -3 rebuilds the
            // view alone so the totals are redrawn with the current units. Either rebuild resets
            // the spinner to Current Season.
            if (resultCode == -2) {
                generateSeasons();
                initView();
            }
        } else if (requestCode == SETTINGS_ACTIVITY_REQUEST) {
            if (resultCode == -3) {
                initView();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Features.TrailTrace trace = Model.INSTANCE.getProfileProxy().getFeatures().getTrailTrace();
        // With the trail trace feature off, track clicks are ignored.
        if (trace.isEnabled()) {
            TrackVO track = adapter.getItem(position);
            executeRunsForTrace(track);
        }
    }

    private void generateSeasons() {
        final Date currDate = new Date(System.currentTimeMillis());
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        List<TrackVO> tracks = getAllTracks(currDate, trackProxy);

        // Cleared and refilled, so seasons whose tracks are gone drop out; All Seasons goes in
        // first and keeps the full list.
        seasons.clear();
        seasons.put(new TrackSeason("All Seasons"), tracks);

        LinkedHashMap<TrackSeason, List<TrackVO>> winterSummerSeasons = new LinkedHashMap<>();

        for (TrackVO track : tracks) {
            // Seasons are matched by name, so every track in the same season lands in one list, in
            // the sorted track order.
            TrackSeason trackSeason = getSeasonForDate(track.getDate());
            List<TrackVO> seasonTracks = winterSummerSeasons.get(trackSeason);
            if (seasonTracks != null) {
                seasonTracks.add(track);
            } else {
                List<TrackVO> seasonTracks1 = new ArrayList<>();
                seasonTracks1.add(track);
                winterSummerSeasons.put(trackSeason, seasonTracks1);
            }
        }

        ArrayList<TrackSeason> keys = new ArrayList<>(winterSummerSeasons.keySet());

        // If today's season has tracks, they move under Current Season and are removed from the
        // per-season entries, so they are not listed twice; otherwise Current Season is empty.
        if (keys.size() > 0) {
            TrackSeason curSeason = getSeasonForDate(currDate);
            if (keys.contains(curSeason)) {
                List<TrackVO> curSeasonTracks = winterSummerSeasons.get(curSeason);
                seasons.put(new TrackSeason("Current Season"), curSeasonTracks);
                winterSummerSeasons.remove(curSeason);
            } else {
                seasons.put(new TrackSeason("Current Season"), new ArrayList<>());
            }
        } else {
            seasons.put(new TrackSeason("Current Season"), new ArrayList<>());
        }

        // The remaining seasons follow in the order their first track appeared in the sorted list.
        seasons.putAll(winterSummerSeasons);
    }

    public static TrackSeason getSeasonForDate(Date track) {
        TrackSeason result = new TrackSeason("");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(track);
        boolean summer = isSummer(track);

        if (summer) {
            int year = calendar.get(Calendar.YEAR);
            // Day 0 of the month after September rolls back to its last day: Summer 2019 runs June
            // 1 to September 30, 2019.
            result.startDate = new Date(year - 1900, SUMMER_START_MONTH, SEASON_START_DAY);
            result.endDate = new Date(year - 1900, SUMMER_END_MONTH + 1, 0);
            result.name = "Summer " + year;
        } else {
            Integer trackMonth = calendar.get(Calendar.MONTH);
            Integer trackYear = calendar.get(Calendar.YEAR);

            int seasonStartYear = 0;
            int seasonEndYear = 0;

            // Non-summer months are January–May or October–December, so one branch always runs and
            // the years are never left at 0. February 2020 and November 2019 both give "Winter
            // 2019-2020", from October 1, 2019 to May 31, 2020.
            if (trackMonth <= WINTER_END_MONTH) {
                seasonStartYear = trackYear - 1;
                seasonEndYear = trackYear;
            } else if (trackMonth >= WINTER_START_MONTH) {
                seasonStartYear = trackYear;
                seasonEndYear = trackYear + 1;
            }
            result.startDate = new Date(seasonStartYear - 1900, WINTER_START_MONTH, SEASON_START_DAY);
            result.endDate = new Date(seasonEndYear - 1900, WINTER_END_MONTH, SEASON_END_DAY);
            result.name = String.format("Winter %d-%d", seasonStartYear, seasonEndYear);
        }
        return result;
    }

    public static boolean isSummer(Date track) {
        // Uses the zero-based Date month in the default time zone, the same view of the date that
        // getSeasonForDate's Calendar uses.
        int month = track.getMonth();
        return month >= SUMMER_START_MONTH && month <= SUMMER_END_MONTH;
    }
}
