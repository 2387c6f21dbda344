package com.ls.skiresort.ui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    private void start(Class<? extends Activity> c) {
        try {
            Robolectric.buildActivity(c, new Intent()).setup();
            ShadowLooper.idleMainLooper();
            System.out.println("EXPLORE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("EXPLORE FAIL " + c.getSimpleName() + " " + t);
            StackTraceElement[] st = t.getStackTrace();
            Throwable cause = t;
            while (cause.getCause() != null) cause = cause.getCause();
            System.out.println("   cause " + cause);
            for (StackTraceElement e : cause.getStackTrace()) {
                if (e.getClassName().startsWith("com.ls")) System.out.println("     at " + e);
            }
        }
    }

    @Test
    public void explore() throws Exception {
        start(SplashActivity.class);
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        start(MainActivity.class);
        start(MapActivity.class);
        start(ReportActivity.class);
        start(com.ls.speedometer.TrackActivity.class);
        start(com.ls.speedometer.TrackSessionActivity.class);
        start(com.ls.speedometer.TrackSettingsActivity.class);
        start(com.ls.skiresort.domain.tracerecord.TraceActivity.class);
        start(ProfileLoginActivity.class);
        start(PhotoGalleryActivity.class);
        start(EventDetailActivity.class);
        start(com.ls.powderalerts.PowderAlertsActivity.class);
        start(PhotoboothActivity.class);
        start(BrowserActivity.class);
        start(IntroActivity.class);
        start(PanoramasActivity.class);
        start(VideoPlayerActivity.class);
        start(ShareActivity.class);
        start(com.ls.skiresort.debug.DebugSettingsActivity.class);
    }
}
