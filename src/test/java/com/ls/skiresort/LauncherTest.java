/*
 * Builds the profile screen's intent through Launcher and decodes the Extras.TABS_SCREEN_ITEMS
 * extra, a JSON list of fragment class names, with ConvertUtils.
 */
package com.ls.skiresort;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ls.utils.ConvertUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void profileScreenListsItsTabsInOrder() {
        Intent intent = Launcher.getProfileDirectIntent(App.getContext());

        // List equality compares element by element, so a tab in the wrong place fails just as a
        // missing or extra tab does.
        assertEquals(Arrays.asList(
                        "com.ls.skiresort.ui.fragments.ProfileFragment",
                        "com.ls.skiresort.ui.fragments.ChallengesFragment",
                        "com.ls.skiresort.ui.fragments.WhosHereFragment"),
                ConvertUtils.fromJson(intent.getStringExtra(Extras.TABS_SCREEN_ITEMS.value())));
    }
}
