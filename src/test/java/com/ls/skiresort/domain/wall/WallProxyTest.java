/*
 * Saves two batches of wall posts through the wall store held by Model.INSTANCE and reads the wall
 * back. The second batch replaces the first entirely, and the message, social network and date
 * survive storage.
 */
package com.ls.skiresort.domain.wall;

import static org.junit.Assert.assertEquals;

import com.ls.skiresort.config.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallProxyTest {

    /**
     * Every post gets the same name and a date of 1000 ms after the epoch, so the final check
     * shows the milliseconds survive storage.
     */
    private static WallVO post(String theMessage, String theSocial) {
        WallVO post = new WallVO();
        post.setMessage(theMessage);
        post.setName("Ann");
        post.setSocial(theSocial);
        post.setDate(new Date(1000));
        return post;
    }

    @Test
    public void eachLoadReplacesTheStoredWall() {
        WallProxy proxy = Model.INSTANCE.getWallProxy();
        proxy.save(Arrays.asList(post("Fresh snow", WallVO.FACEBOOK), post("Lifts open", WallVO.TWITTER)));
        proxy.save(Arrays.asList(post("Bluebird day", WallVO.TWITTER)));

        // One item, not three: the second save replaced the two earlier posts rather than adding
        // to them.
        List<WallVO> wall = proxy.getWallItems();
        assertEquals(1, wall.size());
        assertEquals("Bluebird day", wall.get(0).getMessage());
        assertEquals(WallVO.TWITTER, wall.get(0).getSocial());
        assertEquals(1000, wall.get(0).getDate().getTime());
    }
}
