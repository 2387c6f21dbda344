/*
 * Refreshes feeds from a local resort server that serves a temporary copy of the data folder, with
 * the loading service run as each start of the app runs it. Before each test the app starts
 * offline, so the bundled profile is stored before any load. One test edits a feed file between
 * two loads, then calls the notifications load twice and counts the history.
 */
package com.ls.skiresort.model.http;

import static org.junit.Assert.assertEquals;

import com.ls.skiresort.TestHost;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.report.Report;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

/**
 * The feeds of the resort's server, here its stand-in, refreshed as each start of the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRefreshTest {

    /**
     * Each test gets a fresh folder, so an edited feed never carries over to another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Path data;

    @Before
    public void startWithTheResortServer() throws Exception {
        data = folder.newFolder().toPath();
        server = TestHost.standIn(data);
        // The offline start stores the bundled profile, and the port TestHost starts the server on
        // is the one that profile names.
        TestHost.startOffline();
    }

    @After
    public void stopServer() {
        // Stops the server at once, so the next test can start a server on the same fixed port.
        server.stop(0);
    }

    @Test
    public void changedFeedReachesTheStoreOnTheNextLoadAndUnchangedOnesAreNotRepeated() throws Exception {
        TestHost.load();
        assertEquals("48", summit().getBase());

        Path feed = data.resolve("feeds/weather_report.xml");
        // Changes Summit's base from 48 in to 52 in; the store keeps only the number, "52".
        Files.writeString(feed, Files.readString(feed).replace("base=\"48 in\"", "base=\"52 in\""));
        // Sets the file time two seconds ahead, so the edited feed is newer than at the first load
        // and its new body is taken up.
        Files.setLastModifiedTime(feed, FileTime.fromMillis(System.currentTimeMillis() + 2000));
        TestHost.load();
        assertEquals("52", summit().getBase());

        // Every start asks for the notifications since the last answer: the unchanged feed is not
        // added to the history again.
        TTApi.loadAndSaveNotifications();
        TTApi.loadAndSaveNotifications();
        // Three notifications after two calls: the second call added none.
        assertEquals(3, Model.INSTANCE.getEventsProxy().getNotifications().size());
    }

    /**
     * Looks Summit up by name, so the order of the reports does not matter, and fails outright
     * when it is missing.
     */
    private static Report summit() {
        for (Report report : Model.INSTANCE.getReportsProxy().getReports()) {
            if ("Summit".equals(report.getName())) {
                return report;
            }
        }
        throw new AssertionError("no Summit report");
    }
}
