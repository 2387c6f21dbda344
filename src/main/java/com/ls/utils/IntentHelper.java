/*
 * Builds and fires Android intents for common user actions: opening a web page, composing an email
 * or SMS, and calling or dialling a number. Its largest part assembles a feedback email with up to
 * three attachments, a text report of device and app settings, this process's log lines and a KML
 * export of the current day's runs, each written to a file first. Shared application state is read
 * chiefly through Model.INSTANCE and LocationManager.INSTANCE. Most public methods start an
 * activity themselves and let ActivityNotFoundException propagate; prepareExtendedFeedbackIntent
 * instead returns its intent for the caller to start, and startDialer handles the exception
 * itself.
 */
package com.ls.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordMapLocationsTranslator2;
import com.ls.skiresort.domain.tracerecord.kml.KMLFactory;
import com.ls.skiresort.domain.tracerecord.kml.KMLPostUtiles;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IntentHelper
{
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    /**
     * Default chooser title used by the four-argument sendEmail overload.
     */
    private static final String SELECT_EMAIL_APPLICATION = "Select email application.";
    private static final String MESSAGE_RFC822 = "message/rfc822";
    private static final String TEL = "tel:";
    private static final String SMS_BODY = "sms_body";
    private static final String VND_ANDROID_DIR_MMS_SMS = "vnd.android-dir/mms-sms";
    private static final String DIALER_IS_NOT_INSTALLED = "Dialer is not installed";
    /**
     * Log tag used when reading the process log fails.
     */
    private static String TAG = IntentHelper.class.getSimpleName();


    public static void openBrowser(Context theContext, String theUrl) throws ActivityNotFoundException
    {
        if ((!theUrl.startsWith(HTTP)) && (!theUrl.startsWith(HTTPS)))
        {
            theUrl = HTTP + theUrl;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl));
        theContext.startActivity(intent);
    }

    /**
     * Same as the five-argument overload, with the fixed chooser title.
     */
    public static void sendEmail(Context theContext, String[] emails, String theSubject, String theBody) throws ActivityNotFoundException
    {
        sendEmail(theContext, SELECT_EMAIL_APPLICATION, emails, theSubject, theBody);
    }

    /**
     * The message/rfc822 type together with ACTION_SEND targets email apps, and wrapping the
     * intent in a chooser lets the user pick one each time. Recipients, subject and body are
     * pre-filled; nothing is sent until the user confirms in the chosen app.
     */
    public static void sendEmail(Context theContext, String title, String[] emails, String theSubject, String theBody) throws ActivityNotFoundException
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MESSAGE_RFC822);
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, theSubject);
        intent.putExtra(Intent.EXTRA_TEXT, theBody);
        theContext.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Writes the three attachment files, then builds an ACTION_SEND_MULTIPLE intent addressed to
     * the profile's feedback email, with the feedback subject and body text. Any attachment whose
     * file could not be created is left out, so the list may hold zero to three URIs. The intent
     * is returned wrapped in a chooser and is not started here.
     */
    public static Intent prepareExtendedFeedbackIntent(Context theContext) throws ActivityNotFoundException
    {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();

        // Attach app info, logs and the current day's KML track
        File appInfoFile = createAppInfoFile(theContext);
        File logFile = createLogFile();
        File kmlFile = createKmlFile(theContext);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if(appInfoFile != null) {
            uris.add(Uri.fromFile(appInfoFile));
        }
        if(logFile != null) {
            uris.add(Uri.fromFile(logFile));
        }
        if(kmlFile != null) {
            uris.add(Uri.fromFile(kmlFile));
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { profile.getFeedbackEmail() });
        emailIntent.setType("application/vnd.google-earth.kml+xml");
        // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uri, which is why the
        // attachments go in through putParcelableArrayListExtra.
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, theContext.getString(R.string.feedback));
        emailIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.getFeedbackBody(theContext));

        // Always open a chooser
        return Intent.createChooser(emailIntent, "Send Email:");
    }

    /**
     * Builds a plain-text status report and writes it to app_info.txt: location state and
     * coordinates, login and check-in state, Bluetooth and network availability, tracking
     * settings, and powder alert settings for logged-in users. Returns null if the write fails,
     * which drops this attachment.
     */
    private static File createAppInfoFile(Context context) {
        LocationManager locationManager = LocationManager.INSTANCE;
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        TrackSettingsProxy trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
        TrackSettings trackSettings = trackSettingsProxy.getSettings();
        Profile.UnitsType currentUnitsType = trackSettings.getUserSelectedMetricSystem();
        // AUTODETECT is not itself a unit system, so the server-provided units from the profile
        // then decide how distances are converted and labelled below.
        if(currentUnitsType == Profile.UnitsType.AUTODETECT) {
            currentUnitsType = profileProxy.getProfile().getServerUnitsType();
        }
        PowderProxy powderProxy = Model.INSTANCE.getPowderProxy();
        Powder powderSettings = powderProxy.getSettings();
        String result = "Location services status: " + (locationManager.isGpsOn() ? "Enabled" : "Disabled") + "\n";
        String coordinates = "N/A";
        // Coordinates are read only while GPS is on; otherwise the report shows N/A.
        if(locationManager.isGpsOn()) {
            coordinates = "Lat: " + locationManager.getLocation().getLatitude()
                    + ", Long: " + locationManager.getLocation().getLongitude();
        }
        result += "Lat/Long coordinates: " + coordinates + "\n";
        result += facebookProxy.isUserEmpty() ? "Not Logged in User" + "\n" : "Logged in User" + "\n";
        result += AppPref.isCheckedInToday(context) ? "Checked in User" + "\n" : "Not Checked in User" + "\n";
        // getDefaultAdapter returns null on devices without Bluetooth, and the null check reports
        // that case as Disabled.
        result += "Bluetooth status: " + (bluetoothAdapter != null && bluetoothAdapter.isEnabled() ? "Enabled\n" : "Disabled\n");
        result += "Internet connection: " + (NetworkHelper.isOnline(context) ? "Available\n" : "Not Available\n");
        result += "Tracking Settings: " + "[" + "\n";
        result += "\t" + "Stop stationary: " + (trackSettings.isStopStationary() ? "Enabled\n" : "Disabled\n");
        result += "\t" + "Stop outside the resort: " + (trackSettings.isStopOutsideResort() ? "Enabled\n" : "Disabled\n");
        result += "\t" + "Stop when battery is low: " + trackSettings.getBatteryLevel() + "%" + "\n";
        // The run threshold is converted with the resolved units and truncated by the int cast, so
        // a converted value of 49.9 is reported as 49.
        result += "\t" + "Run tracking: " +
                (int) Units.convertDistanceMetersFeet(trackSettings.getRunThreshold(), currentUnitsType) +
                Units.getMeterFeetDistanceValueSuffix(currentUnitsType, true) + "\n";
        result += "\t" + "Metric system: " + currentUnitsType.toString() + "]" + "\n";
        // The powder section appears only for a logged-in user, as judged by the Facebook proxy;
        // the tracking section is always closed by its own bracket line.
        if(!facebookProxy.isUserEmpty()) {
            result += "Powder Alerts: " + "[" + "\n";
            result += "\t" + "Alert Me: " + (powderSettings.isAlertMe() ? "Enabled\n" : "Disabled\n");
            result += "\t" + "Fresh Snow: " +
                    (int) Units.convertDistanceCmInch(powderSettings.getDepth(), currentUnitsType) +
                    Units.getDistanceValueSuffix(currentUnitsType) + "\n";
            result += "\t" + "Time: " + powderSettings.getTime() + "]";
        }

        File file = null;
        try {
            file = writeFile("app_info.txt", result);
        } catch (IOException e) {
        }
        return file;
    }

    /**
     * Dumps the current log buffer with logcat -d, which prints and exits, keeps only lines
     * containing this process's id as text, and writes them to logs.txt. The match is a substring
     * test, so with pid 123 a line containing 1234 is kept too. Returns null when the command or
     * the write fails.
     */
    private static File createLogFile() {
        String processId = Integer.toString(android.os.Process.myPid());
        StringBuilder builder = new StringBuilder();
        File file = null;
        Process process = null;
        BufferedReader bufferedReader = null;

        try {
            process = Runtime.getRuntime().exec("logcat -d");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Keep only the lines of this process
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(processId)) {
                    builder.append(line).append("\n");
                }
            }
            // Returning from inside try still runs the finally block, so the reader is closed and
            // the process destroyed on success as well as on failure.
            return writeFile("logs.txt", builder.toString());
        } catch (IOException ex) {
            Log.e(TAG, "getLog failed", ex);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an IOException, so file is still null here.
        return file;
    }

    /**
     * Exports the runs of the current day's track as KML into a temporary file. Returns null when
     * the day has no runs; otherwise the run ids, in the order the trace proxy returned them, go
     * to initTraceManagers and the KML is built from those runs and their managers.
     */
    private static File createKmlFile(Context context) {
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        TrackVO track = trackProxy.getCurrentDayTrack();
        List<RunVO> runs = traceProxy.getRunsForTrack(track.getId());
        long[] runIds = new long[runs.size()];
        int counter = 0;
        for(RunVO run : runs) {
            runIds[counter] = run.getId();
            counter++;
        }
        Map<Long, TraceRecordImageDatasetManager> traceManagers = initTraceManagers(context, runIds);
        File file = null;
        if(!runs.isEmpty() && !traceManagers.isEmpty()) {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            String appName = profileProxy.getProfile().getAppName();
            String kmlString = KMLFactory.getKMLFileStringForRun(context, appName, runs, traceManagers);
            file = KMLPostUtiles.createTemporaryFile(kmlString);
        }

        return file;
    }

    /**
     * Works in two passes. The first loads each run's light locations, keeping them per run and
     * also in one combined list, so a single translator built over every run's points and the
     * profile's maps is shared by all managers. The second creates one manager per run, passing
     * the run's position in theRunIds as its index, and initialises its subtraces before storing
     * it. A repeated run id leaves only the last manager for that id in the result.
     */
    private static Map<Long, TraceRecordImageDatasetManager> initTraceManagers(Context context, long[] theRunIds) {
        Map<Long, List<LightLocationVO>> locationsMap = new HashMap<Long, List<LightLocationVO>>();
        List<LightLocationVO> allLocations = new LinkedList<LightLocationVO>();
        TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        for (long runId : theRunIds) {
            List<LightLocationVO> locations = proxy.getLightLocationsForRunId(runId);
            allLocations.addAll(locations);
            locationsMap.put(runId, locations);
        }

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        List<String> profileMapIds = profile.getAllMapIds();
        TraceRecordImageDatasetManager.ITraceRecordMapLocaitonsTranslator translator = new TraceRecordMapLocationsTranslator2(allLocations, TraceRecordImageDatasetManager.getMapInfos(profileMapIds));

        Map<Long, TraceRecordImageDatasetManager> result = new HashMap<Long, TraceRecordImageDatasetManager>();
        int counter = 0;
        for (long runId : theRunIds) {
            TraceRecordImageDatasetManager resultManager = new TraceRecordImageDatasetManager(locationsMap.get(runId), profileMapIds, context, translator, runId, counter);
            resultManager.initSubtraces();
            result.put(runId, resultManager);
            counter++;
        }
        return result;
    }

    /**
     * Writes data to fileName in the app's external cache directory, overwriting any earlier file
     * of that name, and returns it. FileWriter uses the platform default charset. IOException
     * propagates to the caller, which then leaves the attachment out.
     */
    private static File writeFile(String fileName, String data) throws IOException {
        File sd = App.getContext().getExternalCacheDir();
        File fileToWrite = new File(sd, fileName);
        FileWriter out = new FileWriter(fileToWrite);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return fileToWrite;
    }

    /**
     * Opens the messaging app with theText pre-filled as the body through the sms_body extra; no
     * recipient is set, so the user chooses one.
     */
    public static void sendSms(Context theContext, String theText) throws ActivityNotFoundException
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(VND_ANDROID_DIR_MMS_SMS);
        intent.putExtra(SMS_BODY, theText);
        theContext.startActivity(intent);
    }

    /**
     * ACTION_CALL places the call straight away, without the dialer's confirmation step, and needs
     * the CALL_PHONE permission. Html.fromHtml turns thePhone into plain text first, so tags are
     * removed and entities such as &amp; are decoded before it is appended to tel:.
     */
    public static void startDialPhone(Context theContext, String thePhone) throws ActivityNotFoundException
    {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(TEL + Html.fromHtml(thePhone)));
        theContext.startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call. If no dialer exists, the ActivityNotFoundException is caught here and a toast is shown
     * instead, so callers never receive it.
     */
    public static void startDialer(Context theContext, String thePhone) throws ActivityNotFoundException
    {
        Intent intent = null;
        try
        {
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(TEL + thePhone));
            theContext.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            PopUpHelper.showToast(theContext, DIALER_IS_NOT_INSTALLED);
        }
    }
}
