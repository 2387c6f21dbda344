package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.widgets.map.MapWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends View> T find(View theView, Class<T> theType) {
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

    private static <T extends Activity> T start(Class<T> theScreen) {
        T activity = Robolectric.buildActivity(theScreen, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void offlineStartLoadsTheBundledDataThenOpensTheDashboard() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = start(SplashActivity.class);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Model.INSTANCE.getProfileProxy().isProfileInitialized());

        assertFalse(start(MainActivity.class).isFinishing());
        MapWidget map = find(start(MapActivity.class).getWindow().getDecorView(), MapWidget.class);
        assertEquals(512, map.getOriginalMapWidth());
        assertFalse(start(ReportActivity.class).isFinishing());
        assertFalse(start(com.ls.speedometer.TrackSessionActivity.class).isFinishing());
    }
}
