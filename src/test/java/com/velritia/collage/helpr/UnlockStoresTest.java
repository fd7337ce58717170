/*
 * Checks that AdUnlockManager and HotFlagManager keep ids across instances and match whole ids
 * only: storing 15 must not report 5 as present. Each resource kind has its own set, so an
 * unlocked poster 15 says nothing about font 15, nor a sticker flag about a poster flag.
 */
package com.velritia.collage.helpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockStoresTest {

    @Test
    public void unlockedIdsSurviveANewInstanceAndMatchWholeIdsOnly() {
        new AdUnlockManager().addPosterResAdId(15);

        // A fresh instance must read the id from storage, not from the first instance's memory.
        AdUnlockManager reloaded = new AdUnlockManager();

        assertTrue(reloaded.isPosterUnlocked(15));
        assertFalse(reloaded.isPosterUnlocked(5));
        assertFalse(reloaded.isFontUnlocked(15));
    }

    @Test
    public void newFlagsSurviveANewInstanceAndMatchWholeIdsOnly() {
        new HotFlagManager().addStickerNewFlag(15);

        HotFlagManager reloaded = new HotFlagManager();

        assertTrue(reloaded.isStickerFlagShown(15));
        assertFalse(reloaded.isStickerFlagShown(5));
        assertFalse(reloaded.isPosterFlagShown(15));
    }
}
