/*
 * Drives the profile, login, track-session and challenge screens under Robolectric against the
 * HttpServer that TestHost.standIn starts in a fresh temporary folder for each test, and checks
 * results both on the views and through TTApi calls to that same server. The setup places the
 * device at the resort centre and gives it a fixed secure Android id. A test that needs a
 * signed-in user calls storeUser before opening any screen, because storeUser writes the user into
 * FacebookProxy's static preferences and sets the SDK's access token before Model is initialized.
 * Waits poll TestHost.settle at most 100 times and then assert. The teardown clears the
 * preferences and the token and stops the server, so the next test starts without a user.
 */
package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.TestHost;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.StatsSender;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.TrackActivity;
import com.ls.speedometer.TrackSessionActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The profile tabs of a Facebook user stored on the device, at the resort, with the resort's
 * check-in API on its server. Facebook itself can't be had: its requests fail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * The id written into the stored user's JSON and the access token; every TTApi lookup and
     * every assertion about the user goes by it.
     */
    private static final long USER = 42;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Reassigned when a test restarts the server, so the teardown always stops the current one.
     */
    private HttpServer server;

    @Before
    public void startAtTheResortWithTheResortServer() throws Exception {
        // The server is started first, ahead of the offline start and the rest of the setup.
        server = TestHost.standIn(folder.newFolder().toPath());
        TestHost.startOffline();
        // As on a device without Play services, the Facebook SDK's bind to the advertising id fails.
        shadowOf(App.getContext()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

        // The device is put at the resort centre, so that opening the profile checks the user in
        // without a tap.
        TestHost.atTheResortCentre();
        Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * The preferences where FacebookProxy keeps the user: opened once per process, with the first
     * application's context.
     */
    private static SharedPreferences facebookPreferences() throws Exception {
        // Reads the private static field by reflection; get(null) works because the field is
        // static. The value is whatever FacebookProxy opened first in this process, so writes and
        // the teardown's clear reach the same preferences in every test.
        Field prefs = FacebookProxy.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        return (SharedPreferences) prefs.get(null);
    }

    /** A user signed in on an earlier start, with the permissions that the check-in asks for. */
    private static void storeUser() throws Exception {
        // commit writes synchronously, so the stored user is in place before Model.INSTANCE.init
        // runs below.
        facebookPreferences().edit()
                .putString("USER", "{\"id\": 42, \"name\": \"Ann Lee\", \"firstName\": \"Ann\", \"lastName\": \"Lee\","
                        + " \"email\": \"ann@example.com\", \"gender\": \"female\", \"ageRange\": \"21\"}").commit();
        // The token's user id "42" matches USER, and its permissions are the two that the check-in
        // asks for.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "100000000000001", "42",
                Arrays.asList("user_friends", "publish_actions"), null, null, null, null));
        // Runs last, once the preferences and the token hold the user.
        Model.INSTANCE.init(App.getContext());
    }

    @After
    public void forgetTheUser() throws Exception {
        // Clears every key in the shared preferences, so a later test that skips storeUser finds
        // no user.
        facebookPreferences().edit().clear().commit();
        AccessToken.setCurrentAccessToken(null);
        // A delay of 0 stops the server without waiting for exchanges that are still open.
        server.stop(0);
    }

    private static Activity openProfile() throws Exception {
        // The profile tile only records the next activity; TestHost.started hands over that
        // intent, and TestHost.start then creates FeedbackTabsActivity with it.
        MainActivity dashboard = TestHost.start(MainActivity.class, new Intent());
        dashboard.findViewById(R.id.imgProfile).performClick();
        Activity profile = TestHost.start(FeedbackTabsActivity.class, TestHost.started(FeedbackTabsActivity.class));
        // Opening the profile at the resort checks the user in unseen, once the user is loaded.
        for (int i = 0; i < 100 && TTApi.loadUserStats(USER).getSuccessResult().getCheckins() == 0; i++) {
            TestHost.settle();
        }
        // The profile is returned only once the loaded user's name is shown.
        waitFor(profile, R.id.txtName, "Ann Lee");
        return profile;
    }

    /**
     * Settles up to 100 times until the TextView reads theText; the closing assertEquals makes a
     * timeout fail with the expected and actual text.
     */
    private static void waitFor(Activity theScreen, int theId, String theText) throws Exception {
        for (int i = 0; i < 100 && !theText.equals(((TextView) theScreen.findViewById(theId)).getText().toString()); i++) {
            TestHost.settle();
        }
        assertEquals(theText, ((TextView) theScreen.findViewById(theId)).getText().toString());
    }

    /**
     * Switching without smooth scrolling puts the page in place at once, and the single settle
     * lets its views lay out.
     */
    private static void showPage(Activity theScreen, int thePage) throws Exception {
        ((ViewPager) theScreen.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(thePage, false);
        TestHost.settle();
    }

    @Test
    public void withoutAUserTheLoginScreenShowsItsGalleryAndLeadsToTheProfile() throws Exception {
        // No storeUser here, so the profile tile must lead to the login screen instead.
        MainActivity dashboard = TestHost.start(MainActivity.class, new Intent());
        dashboard.findViewById(R.id.imgProfile).performClick();
        Intent next = shadowOf(App.getContext()).getNextStartedActivity();
        assertEquals(ProfileLoginActivity.class.getName(), next.getComponent().getClassName());
        ProfileLoginActivity login = TestHost.start(ProfileLoginActivity.class, next);
        View pages = login.findViewById(R.id.pagerGallery);
        assertTrue(pages.isShown() && pages.getHeight() > 0);
        // The gallery has one bullet per page, so three bullets mean three gallery pages.
        assertEquals(3, ((RadioGroup) login.findViewById(R.id.rgBulletHolder)).getChildCount());
        login.findViewById(R.id.btnLogin).performClick();
        // The login button leads straight to the profile tabs; only the started intent is checked.
        assertEquals(FeedbackTabsActivity.class.getName(), shadowOf(App.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileChecksInAtTheResortAndKeepsTheChosenSportType() throws Exception {
        storeUser();
        Activity profile = openProfile();
        // The unseen check-in made on opening counts once for the user, yet leaves the resort's
        // list for today empty; the button press below is what adds the user to it.
        assertEquals(1, TTApi.loadUserStats(USER).getSuccessResult().getCheckins());
        assertTrue(TTApi.loadAllCheckInsAtResortToday().getSuccessResult().isEmpty());

        View checkIn = profile.findViewById(R.id.btnCheckIn);
        // After the click, the loop settles up to 100 times until the button leaves VISIBLE, and
        // then it must be GONE rather than INVISIBLE.
        checkIn.performClick();
        for (int i = 0; i < 100 && checkIn.getVisibility() == View.VISIBLE; i++) {
            TestHost.settle();
        }
        assertEquals(View.GONE, checkIn.getVisibility());
        // The counter shows the one check-in that the server holds.
        waitFor(profile, R.id.txtCheckIns, "1 CHECKINS");
        List<PeopleVO> today = TTApi.loadAllCheckInsAtResortToday().getSuccessResult();
        assertEquals(1, today.size());
        assertEquals(USER, today.get(0).getFacebookId());

        ViewPager types = (ViewPager) profile.findViewById(R.id.typeViewer);
        assertTrue(types.getHeight() > 0);
        assertNotNull(TestHost.findText(types, "Skier"));
        // A tap on the right arrow picks the next sport type; the user stored on the device must
        // then have type 1.
        profile.findViewById(R.id.btnRight).performClick();
        TestHost.settle();
        assertEquals(1, Model.INSTANCE.getProfileProxy().getUser(USER).getSportTypeId());
        // The type is only pending on the device until checkPendingSportType sends it, after which
        // the server's copy also reads 1.
        TTApi.checkPendingSportType(USER);
        assertEquals(1, TTApi.loadUser(USER).getSuccessResult().getSportTypeId());

        // Page 2 lists who is here, grouped with the counts that the server returns.
        showPage(profile, 2);
        View whosHere = profile.findViewById(R.id.pullRefreshExpandableListWhosHere);
        assertNotNull(TestHost.findText(whosHere, "Pros (2)"));
        assertNotNull(TestHost.findText(whosHere, "All(1)"));
    }

    /** A run of five minutes, recorded on another phone. */
    private static RunVO run(long theId, long theStart) {
        // Only the id, start and duration are set.
        RunVO run = new RunVO();
        run.setId(theId);
        run.setTimestampStart(theStart);
        run.setDuration(TimeUnit.MINUTES.toMillis(5));
        return run;
    }

    /**
     * Selects a season by spinner position, settles so the totals recompute, and returns the run
     * total, which must be on screen.
     */
    private static String totalRuns(TrackSessionActivity theScreen, int theSeason) throws Exception {
        ((Spinner) theScreen.findViewById(R.id.spSeason)).setSelection(theSeason);
        TestHost.settle();
        TextView runs = (TextView) theScreen.findViewById(R.id.txt_runs);
        assertTrue(runs.isShown());
        return runs.getText().toString();
    }

    @Test
    public void recordingsTotalTheRunsOfTheSeasonChosen() throws Exception {
        storeUser();
        long now = System.currentTimeMillis();
        // Runs 1 and 2 start now and one second earlier, and run 3 a year earlier. The current
        // season therefore totals 2, position 0 totals all 3, and position 2 totals only the
        // year-old run, 1.
        TTApi.createRuns(USER, Arrays.asList(run(1, now), run(2, now - 1000), run(3, now - TimeUnit.DAYS.toMillis(365))));
        // Loaded after the runs are created on the server, so the screens find them.
        TestHost.load();
        // The dashboard's track tile, then the session button, with each started intent handed to
        // the next screen.
        TestHost.start(MainActivity.class, new Intent()).findViewById(R.id.imgTrack).performClick();
        TestHost.start(TrackActivity.class, TestHost.started(TrackActivity.class)).findViewById(R.id.btn_session).performClick();
        TrackSessionActivity days = TestHost.start(TrackSessionActivity.class, TestHost.started(TrackSessionActivity.class));

        assertEquals("2", totalRuns(days, TrackSessionActivity.CURRENT_SEASON_POSITION));
        assertEquals("3", totalRuns(days, 0));
        assertEquals("1", totalRuns(days, 2));
        // The first row of the recordings list must show its Runs label.
        View lastSeason = ((ListView) days.findViewById(R.id.list_rec)).getChildAt(0);
        assertTrue(TestHost.findText(lastSeason, "Runs").isShown());
    }

    /** The stats sender's upload, run to its end. */
    private static void uploadStats() throws Exception {
        // Runs a full upload, then settles so that the work it queued finishes before the caller
        // asserts.
        new StatsSender().uploadUserStats();
        TestHost.settle();
    }

    @Test
    public void aChallengeCompletedWhileTheServerIsDownIsSentOnceItIsBack() throws Exception {
        storeUser();
        // Challenge 1 comes from the server's list; it is marked completed and buffered for
        // upload.
        TTApi.loadAndSaveChallenges();
        ChallengeVO fiveRuns = ChallengesProxy.getChallenge(1);
        fiveRuns.setDateCompleted(new Date().getTime());
        ChallengesProxy.saveToBuffer(fiveRuns);
        // With the server stopped, the upload fails and the buffer keeps the one challenge.
        server.stop(0);
        uploadStats();
        assertEquals(1, ChallengesProxy.getBufferedChallenges().size());

        // A new server in a new folder; the second upload sends the challenge and empties the
        // buffer.
        server = TestHost.standIn(folder.newFolder().toPath());
        uploadStats();
        assertTrue(ChallengesProxy.getBufferedChallenges().isEmpty());
    }

    @Test
    public void completedChallengeIsSharedWithItsPicture() throws Exception {
        storeUser();
        TTApi.loadAndSaveChallenges();
        ChallengeVO fiveRuns = ChallengesProxy.getChallenge(1);
        fiveRuns.setDateCompleted(new Date().getTime());
        // The completed challenge is stored on the server before the profile opens, so the
        // challenge page lists it as completed.
        TTApi.createChallenge(USER, Collections.singletonList(fiveRuns));

        Activity profile = openProfile();
        showPage(profile, 1);
        ListView challenges = (ListView) profile.findViewById(R.id.pullRefreshExpandableListChallenges);
        assertNotNull(TestHost.findText(challenges, "CHALLENGES"));
        assertNotNull(TestHost.findText(challenges, "UPCOMING CHALLENGES"));
        // Scrolling to the last row makes the list create the completed section's rows, which
        // findText can only see once they exist.
        challenges.setSelection(challenges.getCount() - 1);
        TestHost.settle();
        assertNotNull(TestHost.findText(challenges, "COMPLETED CHALLENGES"));
        // The title's grandparent is taken as the list row that holds the share button.
        View row = (View) TestHost.findText(challenges, "Five runs").getParent().getParent();
        View share = row.findViewById(R.id.btnShare);
        assertTrue(share.isShown());
        share.performClick();
        TestHost.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent sharing = shadowOf(App.getContext()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), sharing.getComponent().getClassName());
        ShareActivity shareScreen = TestHost.start(ShareActivity.class, sharing);
        View picture = shareScreen.findViewById(R.id.imgImage);
        // The picture loads after the screen starts; the loop settles up to 100 times until the
        // background is a BitmapDrawable, then asserts that the bitmap has width.
        for (int i = 0; i < 100 && !(picture.getBackground() instanceof BitmapDrawable); i++) {
            TestHost.settle();
        }
        assertTrue(((BitmapDrawable) picture.getBackground()).getBitmap().getWidth() > 0);
    }
}
