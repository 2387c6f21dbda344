package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.TestHost;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.helper.MapRestorer;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;
import com.ls.widgets.map.MapWidget;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void offlineStartLoadsTheBundledDataThenOpensTheDashboard() throws Exception {
        // No server is started here, so the start can only take the data that ships with the app.
        Intent next = TestHost.startOffline();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Model.INSTANCE.getProfileProxy().isProfileInitialized());
        assertFalse(Model.INSTANCE.getProfileProxy().getDepartments().isEmpty());

        assertFalse(TestHost.start(MainActivity.class, new Intent()).isFinishing());
        assertFalse(TestHost.start(ReportActivity.class, new Intent()).isFinishing());
        assertFalse(TestHost.start(com.ls.speedometer.TrackSessionActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void dashboardCountsTheResortsDealsAndItsMapPlacesAFixAtTheCentreInTheMiddle() throws Exception {
        // Started inside this test only; the finally block below stops it.
        HttpServer server = TestHost.standIn(folder.newFolder().toPath());
        try {
            TestHost.startOffline();
            // Deals and cameras come from the server before TestHost.load, so the dashboard shows
            // their counts.
            TTApi.loadAndSaveDeals();
            TTApi.loadAndSaveCameras();
            TestHost.load();
            MainActivity dashboard = TestHost.start(MainActivity.class, new Intent());
            TextView deals = (TextView) dashboard.findViewById(R.id.txtDeals);
            assertTrue(deals.isShown());
            assertEquals("2", deals.getText().toString());
            assertTrue(dashboard.findViewById(R.id.imgMap).isShown());

            // The dashboard starts the location service, which takes the fix from the system.
            TestHost.atTheResortCentre();

            MapActivity mapScreen = TestHost.start(MapActivity.class, new Intent());
            ViewGroup content = (ViewGroup) mapScreen.findViewById(android.R.id.content);
            // The last child added to the content view is taken as the tutorial overlay; its
            // layout must be shown, and the click on it comes before the map checks.
            View tutorial = content.getChildAt(content.getChildCount() - 1);
            assertTrue(tutorial.findViewById(R.id.layoutMain).isShown());
            tutorial.performClick();

            MapWidget map = TestHost.find(mapScreen.getWindow().getDecorView(), MapWidget.class);
            // The lift layer holds exactly two objects; the difficulty and media layers below need
            // only one each.
            assertEquals(2, map.getLayer(LAYERS.LIFTS.ordinal()).getMapObjectCount());
            for (LAYERS difficulty : new LAYERS[]{LAYERS.NOVICE, LAYERS.ADVANCED_NOVICE, LAYERS.INTERMEDIATE,
                    LAYERS.ADVANCED_INTERMEDIATE, LAYERS.ADVANCED, LAYERS.EXPERT, LAYERS.GROOMED}) {
                assertTrue(difficulty.name(), map.getLayer(difficulty.ordinal()).getMapObjectCount() > 0);
            }
            for (LAYERS media : new LAYERS[]{LAYERS.PHOTOS, LAYERS.VIDEOS, LAYERS.PANORAMAS, LAYERS.CAMS}) {
                assertTrue(media.name(), map.getLayer(media.ordinal()).getMapObjectCount() > 0);
            }

            // A tap on a trail, here halfway down Meadow Run, names it with its difficulty.
            TestHost.draw(map);
            // Converts original map coordinates to view coordinates: a point is scaled by the
            // drawn width over the original width, less the current scroll. At half size with a
            // scroll of 100, an x of 400 becomes 400 × 0.5 − 100 = 100.
            float scale = (float) map.getMapWidth() / map.getOriginalMapWidth();
            TestHost.tap(map, 946 * scale - map.getScrollX(), 829 * scale - map.getScrollY());
            ViewGroup holder = (ViewGroup) mapScreen.findViewById(R.id.rlay_map_holder);
            TextView trail = TestHost.findText(holder, "Meadow Run");
            assertNotNull(trail);
            // The first child beside the trail's name is its difficulty icon, which must be shown
            // with a drawable.
            ImageView difficulty = (ImageView) ((ViewGroup) trail.getParent()).getChildAt(0);
            assertTrue(difficulty.isShown());
            assertNotNull(difficulty.getDrawable());

            // Turning the location button on stores the fix as the user position for map "1",
            // which must lie within 2 units of the map's centre.
            mapScreen.findViewById(R.id.tbtn_loc).performClick();
            MapRestorer.UserPos position = MapRestorer.getUserPos("1");
            assertEquals(map.getOriginalMapWidth() / 2, position.userX, 2);
            assertEquals(map.getOriginalMapHeight() / 2, position.userY, 2);
            // A tap on the own position marker opens nothing.
            TestHost.draw(map);
            TestHost.tap(map, position.userX * scale - map.getScrollX(), position.userY * scale - map.getScrollY());
            assertNull(shadowOf(mapScreen).getNextStartedActivity());
            // The second click turns the location button back off.
            mapScreen.findViewById(R.id.tbtn_loc).performClick();
        } finally {
            server.stop(0);
        }
    }
}
