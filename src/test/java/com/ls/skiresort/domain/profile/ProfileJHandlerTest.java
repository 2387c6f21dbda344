/*
 * Parses a small profile JSON with ProfileJHandler and reads the features back from the result's
 * profile container. The trails list mixes a full entry, a bare number and an entry without fa,
 * and the store section is disabled.
 */
package com.ls.skiresort.domain.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileJHandlerTest {

    @Test
    public void trailStatusesOfTheProfileReachTheFeatures() {
        ProfileJHandler handler = new ProfileJHandler();
        handler.parse("{\"features\": {\"trails_fa\": [{\"name\": \"Upper Face\", \"fa\": 3}, 7, {\"name\": \"Lower Face\"}],"
                + " \"store\": {\"enabled\": false}}}");

        Features features = handler.getResult().getProfileContainer().getFeatures();
        List<Features.TrailsFa.Data> trails = features.getTrailsFa().getData();
        // Three array elements give two trails: the bare number 7 is dropped, and the object
        // without fa is kept.
        assertEquals(2, trails.size());
        assertEquals("Upper Face", trails.get(0).name);
        assertEquals(3, trails.get(0).fa);
        // The missing fa reads as 0.
        assertEquals(0, trails.get(1).fa);
        assertFalse(features.getStore().isEnabled());
        // Sections the profile leaves out are present and off.
        assertFalse(features.getVideoReport().isEnabled());
        // The section is absent from the JSON but is not null; only its url is null.
        assertNull(features.getDealsRedirect().getUrl());
    }
}
