/*
 * Saves two batches of deals through the deals store held by Model.INSTANCE, with the new flags
 * cleared between them. It then checks the read order, how an id that is already stored is merged,
 * and the new-deals count before and after a removal.
 */
package com.ls.skiresort.domain.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ls.skiresort.config.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealsProxyTest {

    /**
     * Every deal built here is flagged new, so a deal stays unseen after a save unless the store
     * keeps an earlier seen state.
     */
    private static Deals deal(long theId, int thePhoto, String theUrl) {
        Deals deal = new Deals();
        deal.setId(theId);
        deal.setPhoto(thePhoto);
        deal.setUrl(theUrl);
        deal.setIsNew(true);
        return deal;
    }

    @Test
    public void savedDealsComeBackNewestFirstAndUpdatesKeepTheirRow() {
        DealsProxy proxy = Model.INSTANCE.getDealsProxy();
        proxy.save(Arrays.asList(deal(1, 10, "http://localhost/a"), deal(2, 20, "http://localhost/b")));
        // Marks deals 1 and 2 as seen, so only the second batch can bring unseen deals.
        proxy.clearNewDeals();
        // A deal already stored gets the new photo and url but keeps its seen state.
        proxy.save(Arrays.asList(deal(1, 11, "http://localhost/c"), deal(3, 30, "http://localhost/d")));

        List<Deals> deals = proxy.getAllDeals();
        assertEquals(3, deals.size());
        // Deal 3 comes first in the list, although deal 1 was stored earlier.
        assertEquals(Long.valueOf(3), deals.get(0).getId());
        // Photo 11 shows that deal 1 took the second batch's values.
        assertEquals(Integer.valueOf(11), proxy.getDeals(1).getPhoto());
        // Count 1, not 2: deal 1 came back with isNew set yet is still counted as seen, so only
        // deal 3 is new.
        assertEquals(1, proxy.getNewDealsCount());

        proxy.removeDealById(3L);
        assertNull(proxy.getDeals(3));
        // Removing deal 3 removes the only unseen deal, so the count drops from 1 to 0.
        assertEquals(0, proxy.getNewDealsCount());
    }
}
