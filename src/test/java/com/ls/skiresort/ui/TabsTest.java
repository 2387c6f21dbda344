package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.TestHost;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The dashboard's tab screens, filled from the resort server: each shows its feed and a tap on an
 * item opens what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private MainActivity dashboard;

    @Before
    public void loadTheFeedsAsTheFirstStartDoes() throws Exception {
        // Every feed is loaded from the server before the dashboard starts, so its tiles and tabs
        // find data.
        server = TestHost.standIn(folder.newFolder().toPath());
        TestHost.startOffline();
        TTApi.loadAndSaveDeals();
        TTApi.loadAndSaveNotifications();
        TTApi.loadAndSaveEvents();
        TTApi.loadAndSaveCameras();
        TestHost.load();
        dashboard = TestHost.start(MainActivity.class, new Intent());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * A tile click only records the next activity; the recorded intent starts TabsActivity, and a
     * settle lets its first page fill.
     */
    private Activity open(int theTile) throws Exception {
        dashboard.findViewById(theTile).performClick();
        Intent tabs = shadowOf(App.getContext()).getNextStartedActivity();
        Activity screen = TestHost.start(TabsActivity.class, tabs);
        TestHost.settle();
        return screen;
    }

    /**
     * Each call takes the next intent off the app's queue of started activities, so a check reads
     * the intent started by the click just before it.
     */
    private static Intent next() {
        return shadowOf(App.getContext()).getNextStartedActivity();
    }

    private static void showPage(Activity theScreen, int thePage) throws Exception {
        ViewPager pager = (ViewPager) theScreen.findViewById(R.id.pagerFragmentsHolder);
        // Switching without smooth scrolling puts the page in place at once; the settle lets it
        // lay out.
        pager.setCurrentItem(thePage, false);
        TestHost.settle();
    }

    @Test
    public void camsShowTheirTitlesAndATapOpensTheGallery() throws Exception {
        Activity cams = open(R.id.imgCams);
        GridView grid = (GridView) cams.findViewById(R.id.pullRefreshGridCams);
        assertNotNull(TestHost.findText(grid, "Summit cam"));
        // Uses the last cell that the grid has created, and clicks its selector overlay.
        View tile = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imgSelector);
        assertTrue(tile.isShown() && tile.getWidth() > 0);
        tile.performClick();
        Intent gallery = next();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The default of 0 makes a missing type extra fail.
        assertEquals(100, gallery.getIntExtra("type", 0));
    }

    @Test
    public void camsFirstLoadedByTheScreenItselfShow() throws Exception {
        // Stores an empty camera list for every map id, so the screen has to load the cameras from
        // the server itself.
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            Model.INSTANCE.getCamerasProxy().saveWithClearingOldData(mapId, new ArrayList<Camera>());
        }
        Activity cams = open(R.id.imgCams);
        TestHost.settle();
        assertNotNull(TestHost.findText(cams.findViewById(R.id.pullRefreshGridCams), "Summit cam"));
    }

    @Test
    public void eventsOpenTheirDetailAndNotificationsHaveTheirHeader() throws Exception {
        Activity events = open(R.id.imgEvents);
        showPage(events, 0);
        ExpandableListView list = (ExpandableListView) events.findViewById(R.id.pullRefreshExpandableListEvents);
        TextView parade = TestHost.findText(list, "Torchlight parade");
        assertNotNull(parade);
        ((View) parade.getParent().getParent()).performClick();
        assertEquals(EventDetailActivity.class.getName(), next().getComponent().getClassName());

        showPage(events, 1);
        View notifications = events.findViewById(R.id.pullRefreshListNotifications);
        assertNotNull(TestHost.findText(notifications, "PUSH NOTIFICATIONS"));
        assertNotNull(TestHost.findText(notifications, "Fresh powder"));
    }

    /** A finger held on the middle of a list's item. */
    private static void longPress(ListView theList, View theItem) {
        // Presses at the middle of the item and holds for one second of main-looper time, which
        // passes the long-press timeout before the up event, then lets the queued work run.
        long time = SystemClock.uptimeMillis();
        float x = theItem.getWidth() / 2f;
        float y = theItem.getY() + theItem.getHeight() / 2f;
        theList.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        theList.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theNotificationsHeaderIsNoItemWhileALongPressedRowIsDeleted() throws Exception {
        Activity events = open(R.id.imgEvents);
        showPage(events, 1);
        ListView notifications = (ListView) events.findViewById(R.id.pullRefreshListNotifications);
        View header = notifications.getChildAt(0);
        // The header is tapped before it is long-pressed; it then must bring up no delete action.
        TestHost.tap(notifications, header.getWidth() / 2f, header.getHeight() / 2f);
        longPress(notifications, header);
        assertNull(events.findViewById(R.id.action_delete));

        // Child 1 is the first notification under the header; its long press shows the delete
        // action that removes it.
        longPress(notifications, notifications.getChildAt(1));
        events.findViewById(R.id.action_delete).performClick();
        TestHost.settle();
        assertNull(TestHost.findText(notifications, "Fresh powder"));
        assertNotNull(TestHost.findText(notifications, "Village Chair on hold"));
    }

    @Test
    public void socialVideosPlayAndTheWallSendsThroughFacebookAndTakesTwittersAnswer() throws Exception {
        // The package is installed so that the video tap is sent to the YouTube app.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(App.getContext().getPackageManager()).installPackage(youtube);
        Activity social = open(R.id.imgSocial);
        showPage(social, 1);
        GridView videos = (GridView) social.findViewById(R.id.gridVideos);
        assertNotNull(TestHost.findText(videos, "Summit run"));
        videos.getChildAt(videos.getChildCount() - 1).findViewById(R.id.imgSelector).performClick();
        assertEquals("com.google.android.youtube", next().getPackage());

        showPage(social, 2);
        TextView message = (TextView) social.findViewById(R.id.editMsg);
        message.setText("Fresh tracks");
        social.findViewById(R.id.btnSend).performClick();
        TestHost.settle();
        // As on a device without Play services, the SDK's bind to the advertising id service fails.
        shadowOf(App.getContext()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the dialog starts the SDK's login screen.
        choice.getListView().performItemClick(null, 0, 0);
        TestHost.settle();
        Intent login = next();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // The SDK's login screen, started for its result, opens for the app's Facebook application
        // and, with Facebook out of reach, answers that the login failed.
        ActivityController<com.facebook.FacebookActivity> facebook = Robolectric.buildActivity(com.facebook.FacebookActivity.class, login);
        // The login screen needs a calling activity, because it was started for a result.
        shadowOf(facebook.get()).setCallingActivity(new ComponentName(App.getContext(), TabsActivity.class));
        facebook.setup();

        // Twitter's sign-in comes back through its callback to the screen that asked for it.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://com.Resort.TabsActivity.Twitter_Auth?oauth_verifier=v"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(TabsActivity.class.getName(),
                App.getContext().getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class, social.getIntent());
        // Set before the new intent arrives; the callback is handled on resume and clears the
        // flag, without a toast that the authorization failed.
        WallFragment.isStartedTwitterAuth = true;
        controller.setup().newIntent(callback).pause().resume();
        assertFalse(WallFragment.isStartedTwitterAuth);
        assertFalse(App.getContext().getString(R.string.authorization_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dealsOpenTheirPageAndTheDirectoryCallsAndOpensYelp() throws Exception {
        Activity goods = open(R.id.imgGoods);
        View deals = goods.findViewById(R.id.layoutDealsHolder);
        // The holder has two deals; a click on the second child of the first deal opens its page.
        assertEquals(2, ((android.view.ViewGroup) deals).getChildCount());
        ((android.view.ViewGroup) ((android.view.ViewGroup) deals).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("http://localhost:8480/pages/deals.html", next().getDataString());

        Activity directory = open(R.id.imgDirectory);
        ExpandableListView list = (ExpandableListView) directory.findViewById(R.id.listDirectory);
        TextView inn = TestHost.findText(list, "Summit Inn");
        View row = (View) inn.getParent().getParent();
        // The Yelp button opens the business page, while a click on the row itself starts a call
        // to its number.
        row.findViewById(R.id.imgBtnYelp).performClick();
        assertEquals("https://www.yelp.com/biz/summit-inn", next().getDataString());
        row.performClick();
        Intent call = next();
        assertTrue(call.getDataString(), call.getDataString().endsWith("5550101"));
    }
}
