package com.telralin.base.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telralin.crossme.GameTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AdsTest extends GameTest {

    @Test
    public void eachNetworkLoadsShowsAndCloses() {
        Ads.init(-1);
        assertArrayEquals(new int[] {1, 2, 0}, (int[]) calls("onAdInitialized").get(0).get(0));

        for (int i = 0; i < 3; i++) {
            // Chartboost and AdColony start loading when asked first.
            Ads.isAvailable(i);
            assertTrue(Ads.isAvailable(i));
            Ads.show(i);
            idle();
        }
        assertEquals(3, calls("onAdShow").size());
        assertEquals(Collections.nCopies(3, Collections.singletonList(true)), calls("onAdClose"));
        // A shown AdColony ad is spent: asking again starts a new request instead of offering it.
        assertFalse(Ads.isAvailable(1));
    }

    @Test
    public void aDisabledNetworkIsLeftOutOfTheIndexes() {
        Ads.init(Ads.Network.AD_COLONY.ordinal());
        assertArrayEquals(new int[] {1, 0}, (int[]) calls("onAdInitialized").get(0).get(0));

        // Index 1 is now Vungle, which needs no loading; index 2 is out of range.
        assertTrue(Ads.isAvailable(1));
        assertFalse(Ads.isAvailable(2));
        Ads.show(2);
        Ads.show(1);
        idle();
        assertEquals(Arrays.asList(Collections.emptyList()), calls("onAdShow"));
    }
}
