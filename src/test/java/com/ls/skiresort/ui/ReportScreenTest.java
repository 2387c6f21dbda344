package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.TestHost;
import com.ls.skiresort.ui.adapters.TabsPagerAdapter;
import com.ls.skiresort.ui.utils.SwipeRefreshFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The report screen with the resort server's weather report, additional report and map details.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void loadTheResortsFeeds() throws Exception {
        // The server comes up before the offline start and the load, which take the feeds from it.
        server = TestHost.standIn(folder.newFolder().toPath());
        TestHost.startOffline();
        TestHost.load();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void reportShowsConditionsCountsForecastAndRowsAndEachBlockOpensItsTab() throws Exception {
        ReportActivity report = TestHost.start(ReportActivity.class, new Intent());
        TestHost.settle();

        assertShown(report, R.id.textSetView, "Surface conditions Packed Powder; Machine Groomed");
        assertShown(report, R.id.txtLifts, "1");
        assertShown(report, R.id.txtTrails, "5");
        assertShown(report, R.id.txtTrailsTotal, "7");
        assertShown(report, R.id.txtBase, "48\"");
        assertShown(report, R.id.txtCurTemp, "24°F");
        assertTrue(report.findViewById(R.id.weatherForecast).isShown());

        // The rows of the additional report: the base depths of each location, today's report and
        // the road report.
        ListView rows = (ListView) report.findViewById(R.id.listReport);
        // The list only creates the rows in view, so each check first scrolls its row into view
        // and settles.
        rows.setSelection(rows.getCount() - 1);
        TestHost.settle();
        assertNotNull(TestHost.findText(rows, "Highway 38"));
        // Row 3 holds a location's base depth, showing the name and the depth together.
        rows.setSelection(3);
        TestHost.settle();
        assertNotNull(TestHost.findText(rows, "Summit"));
        assertNotNull(TestHost.findText(rows, "48"));

        // The order of the blocks is the tab position each must open: lifts 0, trails 1, parks 2.
        int[] blocks = {R.id.layoutLifts, R.id.layoutTrails, R.id.layoutParks};
        // Back to the top, so the blocks are in view before they are clicked.
        rows.setSelection(0);
        TestHost.settle();
        for (int position = 0; position < blocks.length; position++) {
            report.findViewById(blocks[position]).performClick();
            Intent tab = shadowOf(App.getContext()).getNextStartedActivity();
            assertEquals(TabsActivity.class.getName(), tab.getComponent().getClassName());
            // The default of -1 makes a missing extra fail instead of passing as position 0.
            assertEquals(position, tab.getIntExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), -1));
        }
    }

    @Test
    public void liftsOpenedWhileTheServerIsDownStopSpinning() throws Exception {
        ReportActivity report = TestHost.start(ReportActivity.class, new Intent());
        report.findViewById(R.id.layoutLifts).performClick();
        Intent tab = shadowOf(App.getContext()).getNextStartedActivity();
        // The intent is captured first; the server then stops before TabsActivity starts, so the
        // lifts fragment's load fails.
        server.stop(0);
        TabsActivity tabs = TestHost.start(TabsActivity.class, tab);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pagerFragmentsHolder);
        // Takes the fragment at position 0 from the pager's adapter, which the intent's position
        // opens.
        SwipeRefreshFragment lifts = (SwipeRefreshFragment) ((TabsPagerAdapter) pager.getAdapter()).getItem(0);
        // Settles up to 50 times while the indicator is still on.
        for (int i = 0; i < 50 && lifts.isRefreshing(); i++) {
            TestHost.settle();
        }
        assertFalse(lifts.isRefreshing());
    }

    private static void assertShown(ReportActivity theScreen, int theId, String theText) {
        View view = theScreen.findViewById(theId);
        // The text is passed as the message, so a failure names the view by its expected text; a
        // zero width or height fails as well as a hidden view.
        assertTrue(theText, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(theText, ((TextView) view).getText().toString());
    }
}
