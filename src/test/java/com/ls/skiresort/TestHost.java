package com.ls.skiresort;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.model.http.LoaderService;
import com.ls.skiresort.ui.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import resortserver.ResortServer;

/**
 * What the tests do in place of the host: the resort server stand-in on the port that the bundled
 * profile names, the start, the loading service and screens created as the system would.
 */
public final class TestHost {

    private TestHost() {
    }

    /** The stand-in, serving a copy of its data folder that a test may change. */
    public static HttpServer standIn(Path theCopy) throws IOException {
        Path data = Paths.get("stubs/resortserver/data");
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = theCopy.resolve(data.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        return ResortServer.start(theCopy, 8480);
    }

    /** The start with no network: the bundled profile, directory and map are stored, then the dashboard is asked for. */
    public static Intent startOffline() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return next;
    }

    /**
     * The dashboard's location service, created, started and bound for the screens that ask for
     * it, with the system's GPS fix at the resort's centre and GPS on.
     */
    public static LocationService atTheResortCentre() {
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        shadowOf(App.getContext()).setComponentNameAndServiceForBindService(
                new ComponentName(App.getContext(), LocationService.class), service.onBind(null));
        Location centre = new Location(LocationManager.GPS_PROVIDER);
        centre.setLatitude(34.235);
        centre.setLongitude(-116.88);
        shadowOf((LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(centre);
        Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        return service;
    }

    /** One run of the loading service, as each later start hands it. */
    public static void load() throws Exception {
        LoaderService service = Robolectric.buildService(LoaderService.class).create().get();
        Method handle = LoaderService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent("load-data"));
    }

    /** The latest screen of this class that the app has asked to start. */
    public static Intent started(Class<? extends Activity> theScreen) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(App.getContext()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && theScreen.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    public static <T extends Activity> T start(Class<T> theScreen, Intent theIntent) {
        T activity = Robolectric.buildActivity(theScreen, theIntent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lets the screen's background work finish and its posts run. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Draws the view as the screen would, which places what it draws. */
    public static void draw(View theView) {
        theView.draw(new Canvas(Bitmap.createBitmap(theView.getWidth(), theView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger's tap at a point of the view. */
    public static void tap(View theView, float theX, float theY) {
        long time = SystemClock.uptimeMillis();
        theView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, theX, theY, 0));
        theView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, theX, theY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The first shown view with this text. */
    public static TextView findText(View theView, String theText) {
        if (theView instanceof TextView && theView.isShown() && theText.equals(((TextView) theView).getText().toString())) {
            return (TextView) theView;
        }
        if (theView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) theView;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), theText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View theView, Class<T> theType) {
        if (theType.isInstance(theView)) {
            return theType.cast(theView);
        }
        if (theView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) theView;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), theType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
