/*
 * Drives the app in one Robolectric test. open builds each activity from its intent and sets it
 * up. A polling loop idles the main looper, passes started services to startServices, and switches
 * to each newly started activity after record has saved the one being left. The services map keeps
 * one controller per service class across polls, and screens numbers the output files in order of
 * capture. The server process is destroyed in finally, whether the run passes or fails.
 */
package com.ls.skiresort;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command (README): starts the resort server stand-in, then does what a tap on the
 * launcher icon does, with Robolectric as the host. Each screen that the one before starts is
 * created in turn until the dashboard is up, each service that a screen starts is created and
 * handed its intent, and each screen, as it is left and the last one as it settles, is written to
 * target/start as a PNG and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Upper bound on the whole run; the loop also stops ten seconds after MainActivity opens,
     * whichever comes first.
     */
    private static final long TIMEOUT_MILLIS = 180_000;
    private static final long SETTLE_MILLIS = 10_000;

    private final File out = new File("target/start");
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int screens;

    @Test
    public void tapTheLauncherIcon() throws Exception {
        // Runs the server source file directly with the java launcher and passes its stderr
        // through to this console; its stdout is read below.
        Process server = new ProcessBuilder("java", "stubs/resortserver/ResortServer.java", "stubs/resortserver/data")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            // The stand-in says where it listens once it does, and says nothing if it can't.
            String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // readLine blocks until the process prints a line or closes its output; null means it
            // ended without printing one.
            if (started == null) {
                throw new AssertionError("The resort server stand-in did not start on port 8480");
            }
            System.out.println(started);
            out.mkdirs();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(App.getContext(), SplashActivity.class.getName());
            Activity screen = open(launch);
            long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
            // Long.MAX_VALUE leaves end as the only bound until the dashboard opens.
            long settled = Long.MAX_VALUE;
            while (System.currentTimeMillis() < Math.min(end, settled)) {
                // Each 100 ms poll runs queued main-looper tasks, then picks up the services and
                // activities those tasks started.
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                startServices();
                Intent next = shadowOf(App.getContext()).getNextStartedActivity();
                if (next != null) {
                    record(screen);
                    screen = open(next);
                    if (screen instanceof MainActivity) {
                        // Polling goes on for ten more seconds so the dashboard's loading can
                        // finish before the final capture.
                        settled = System.currentTimeMillis() + SETTLE_MILLIS;
                    }
                }
            }
            ShadowLooper.idleMainLooper();
            record(screen);
            if (!(screen instanceof MainActivity)) {
                throw new AssertionError("The dashboard did not open; the last screen was " + screen.getClass().getName());
            }
        } finally {
            server.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent theIntent) throws Exception {
        // The intent must name an explicit component, because the activity class is loaded by name
        // from it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(theIntent.getComponent().getClassName());
        // setup drives create, start, postCreate, resume and visible; the looper is then idled so
        // that tasks posted during startup run.
        Activity activity = Robolectric.buildActivity(type, theIntent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** What the host does for a started service: creates it once and hands it each intent. */
    @SuppressWarnings("unchecked")
    private void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(App.getContext()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // A service that was already created keeps its controller, so repeated starts reach
            // the same instance, as on a device.
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    private void record(Activity theScreen) throws Exception {
        // Names sort in order of capture; for example, the third screen, a MainActivity, becomes
        // 03-MainActivity.
        String name = String.format("%02d-%s", ++screens, theScreen.getClass().getSimpleName());
        View root = theScreen.getWindow().getDecorView();
        // Draws the decor view at its laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    private static void writeTexts(View theView, PrintWriter theOut) {
        // isShown is false when this view or any ancestor is not visible, or when the view is
        // detached, so hidden subtrees are skipped whole.
        if (!theView.isShown()) {
            return;
        }
        // Texts are written depth first in child order, one line for each non-empty TextView;
        // buttons and edit fields are included, since they are TextViews.
        if (theView instanceof TextView && ((TextView) theView).getText().length() > 0) {
            theOut.println(((TextView) theView).getText());
        }
        if (theView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) theView).getChildCount(); i++) {
                writeTexts(((ViewGroup) theView).getChildAt(i), theOut);
            }
        }
    }
}
