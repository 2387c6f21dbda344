/*
 * Drives each TTApi load-and-save call against a MockWebServer and reads the stored results back
 * through the model's proxies. Before each test, a saved profile points every feed, the check-in
 * API and the feature URLs at that server. Responses are queued in call order, and takeRequest
 * hands back requests in the order they were sent. Media URLs take the map id from the profile's
 * map_id list, which here holds only "1".
 */
package com.ls.skiresort.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.Metric;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.video.Video;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The resort's feeds, served by a local server that the profile points at.
 */
@RunWith(RobolectricTestRunner.class)
public class TTApiTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and response
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private ProfileProxy profile;

    @Before
    public void pointProfileAtServer() throws Exception {
        server.start();
        // The base URL ends in a slash, so "api", "events" and the other names are joined straight
        // onto it.
        String base = server.url("/").toString();
        profile = Model.INSTANCE.getProfileProxy();
        profile.save(new JSONObject("{"
                + "\"profile\": {\"map_id\": [\"1\"], \"snocountry_id\": \"7\"},"
                + "\"checkins_api\": {\"url\": \"" + base + "api\", \"login\": \"app\", \"password\": \"secret\"},"
                + "\"features\": {\"resort_directory\": {\"enabled\": true, \"url\": \"" + base + "directory\"},"
                + "\"ibeacon\": {\"enabled\": true, \"url\": \"" + base + "beacons\"}},"
                + "\"urls\": {\"events\": \"" + base + "events\", \"weather_report\": \"" + base + "report\", \"media\": {"
                + "\"webcams\": \"" + base + "cams?map=%s\", \"photos\": \"" + base + "photos?map=%s\","
                + "\"videos\": \"" + base + "videos?map=%s\", \"panoramas\": \"" + base + "panoramas?map=%s\"},"
                + "\"deals\": {\"url\": \"" + base + "deals\"}}}"));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Queues a 200 response with this body; the tests queue one response per TTApi call, in call
     * order.
     */
    private void serve(String theBody) {
        server.enqueue(new MockResponse().setBody(theBody));
    }

    @Test
    public void mediaFeedsOfEachMapAreStoredForThatMap() throws Exception {
        serve("<webCams><webCam id=\"7\" webCamID=\"70\" title=\"Summit\" x=\"10\" y=\"20\"/></webCams>");
        TTApi.loadAndSaveCameras();
        serve("<photos><photo id=\"8\" photoID=\"80\" title=\"Lodge\" x=\"1\" y=\"2\" time=\"1000\"/></photos>");
        TTApi.loadAndSavePhotos();
        serve("<videos><video id=\"9\" videoID=\"abc\" service=\"youtube\" title=\"Jump\" x=\"3\" y=\"4\" time=\"2000\"/></videos>");
        TTApi.loadAndSaveVideos();
        serve("<panoramas><panorama id=\"5\" panoramaID=\"50\" title=\"Peak\" x=\"5\" y=\"6\" extension=\"jpg\"/></panoramas>");
        TTApi.loadAndSavePanoramas();

        // Only the first request is checked: the webcam request, with %s replaced by map 1.
        RecordedRequest request = server.takeRequest();
        assertEquals("/cams?map=1", request.getPath());
        assertEquals("text/xml", request.getHeader("Accept"));
        // Only the Basic scheme is checked, not the credentials themselves.
        assertTrue(request.getHeader("Authorization").startsWith("Basic "));

        List<Camera> cameras = Model.INSTANCE.getCamerasProxy().getAllCameras("1");
        assertEquals(1, cameras.size());
        assertEquals(Integer.valueOf(70), cameras.get(0).getCameraID());
        List<Photo> photos = Model.INSTANCE.getPhotosProxy().getAllPhotos("1");
        assertEquals("Lodge", photos.get(0).getTitle());
        List<Video> videos = Model.INSTANCE.getVideosProxy().getAllVideos("1");
        assertEquals("abc", videos.get(0).getVideoID());
        List<Panorama> panoramas = Model.INSTANCE.getPanoramasProxy().getAllPanoramas("1");
        assertEquals(Integer.valueOf(50), panoramas.get(0).getPanoramaID());
    }

    @Test
    public void dealsEventsAndDirectoryAreStored() throws Exception {
        // The Last-Modified header is expected to be saved to the profile as the deals
        // last-modified value.
        server.enqueue(new MockResponse().setHeader("Last-Modified", "Tue, 15 Dec 2026 10:00:00 GMT").setBody(
                "<vicoDoc><images>"
                        + "<image id=\"1\" photo=\"11\" url=\"http://localhost/deal\"/>"
                        + "<image id=\"2\" photo=\"12\" url=\"http://localhost/gone\" deleted=\"true\"/>"
                        + "</images></vicoDoc>"));
        TTApi.loadAndSaveDeals();
        serve("<icalendar><vcalendar><vevent>"
                + "<dtstart tzid=\"UTC\">20261220T100000</dtstart><dtend tzid=\"UTC\">20261220T120000</dtend>"
                + "<summary>Torch parade</summary><uid>e1</uid><url>http://localhost/e1</url>"
                + "</vevent></vcalendar></icalendar>");
        TTApi.loadAndSaveEvents();
        serve("<directory><department title=\"Lodging\"><item name=\"Inn\" number=\"555-0101\"/></department></directory>");
        TTApi.loadAndSaveDirectory();

        // One deal from two images, with the deleted one left out.
        assertEquals(1, Model.INSTANCE.getDealsProxy().getAllDeals().size());
        assertEquals(1, Model.INSTANCE.getDealsProxy().getNewDealsCount());
        assertEquals("Tue, 15 Dec 2026 10:00:00 GMT", profile.getDealsLastModified());

        List<EventVO> events = Model.INSTANCE.getEventsProxy().getEvents();
        assertEquals(1, events.size());
        assertEquals("Torch parade", events.get(0).getSummary());
        // Both times are read in UTC, so 10:00 to 12:00 gives 2 × 3,600,000 = 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000, events.get(0).getDtend2().getTime() - events.get(0).getDtstart2().getTime());

        List<Department> departments = profile.getDepartments();
        assertEquals("Lodging", departments.get(0).getTitle());
        // Items are fetched by the id the stored department was given, not taken from the
        // Department object.
        assertEquals("Inn", profile.getDepartmentItemss(departments.get(0).getId()).get(0).getName());
    }

    @Test
    public void snowReportKeepsTheNumbersOfEachPoint() throws Exception {
        // The overall element carries the resort-wide values and each point its own report; units
        // such as "in" are part of the attribute text.
        serve("<points><overall resortStatus=\"Open\" operatingHours=\"9am-4pm\"/>"
                + "<point name=\"Summit\"><report temp=\"28F\" base=\"40 in\" snowfall24=\"6 in\"/></point></points>");
        TTApi.loadAndSaveReports();

        List<Report> reports = Model.INSTANCE.getReportsProxy().getReports();
        assertEquals(1, reports.size());
        assertEquals("Summit", reports.get(0).getName());
        // "40 in" is stored as "40", while operating hours come from the overall element.
        assertEquals("40", reports.get(0).getBase());
        assertEquals("9am-4pm", Model.INSTANCE.getReportsProxy().getOperatingHours());
    }

    @Test
    public void challengesOfTheResortAreStoredAndJudgedByTheirFormula() throws Exception {
        serve("[{\"id\": \"4\", \"metric\": \"runs\", \"display_name\": \"Five runs\", \"threshold\": \"5\","
                + " \"formula\": \">=\", \"lat\": \"\", \"challenge_date\": \"2026-12-01T00:00:00\", \"active\": \"true\"}]");
        TTApi.loadAndSaveChallenges();

        // The challenges path joins the check-in API URL with snocountry_id 7 and asks for
        // inactive challenges too.
        assertEquals("/api/resorts/7/challenges.json?include_not_active=1", server.takeRequest().getPath());
        List<ChallengeVO> challenges = ChallengesProxy.getAllChallenges();
        assertEquals(1, challenges.size());
        ChallengeVO challenge = challenges.get(0);
        assertEquals("Five runs", challenge.getName());
        // The "runs" metric string maps to Metric.RUNS.
        assertEquals(Metric.RUNS, challenge.getMetric());
        // The ">=" formula with threshold 5 completes at 5 runs but not at 4.
        assertTrue(challenge.isCompleted(5));
        assertFalse(challenge.isCompleted(4));
    }

    @Test
    public void beaconsFeedIsReadAsJson() throws Exception {
        // Three entries: an active one, one marked deleted and an empty object.
        serve("[{\"id\": 1, \"title\": \"Welcome\", \"major\": 2, \"minor\": 3, \"is_active\": true},"
                + "{\"id\": 2, \"title\": \"Old\", \"is_deleted\": true}, {}]");
        TTApi.loadAndSaveBeacons();

        // Only the active beacon is stored; the deleted entry and the empty object are left out.
        List<BeaconClass> beacons = Model.INSTANCE.getBeaconProxy().getBeacons();
        assertEquals(1, beacons.size());
        assertEquals("Welcome", beacons.get(0).getTitle());
        assertEquals(3, beacons.get(0).getMinor());
    }

    @Test
    public void failedRequestsLeaveStoredDataAlone() throws Exception {
        serve("<webCams><webCam id=\"7\" webCamID=\"70\" title=\"Summit\" x=\"10\" y=\"20\"/></webCams>");
        TTApi.loadAndSaveCameras();
        // A 500 response, and then a shut-down server, make the second and third calls fail in two
        // different ways.
        server.enqueue(new MockResponse().setResponseCode(500));
        TTApi.loadAndSaveCameras();
        // The server is shut down before the third call, so that call cannot connect; the shutdown
        // in stopServer then runs on a server already stopped.
        server.shutdown();
        TTApi.loadAndSaveCameras();

        // The one camera from the first call survives both failures.
        assertEquals(1, Model.INSTANCE.getCamerasProxy().getAllCameras("1").size());
    }
}
