/*
 * Tests the native ad slot rules under Robolectric: the slot class createAd picks for each ad
 * type, how a Facebook slot falls back to Du and reports one outcome, reload timing and the
 * replace check, and that destroy silences callbacks. Each test serves ads through the serve
 * calls, runs the main looper, then checks the listener's recorded calls.
 */
package com.brinedor.adloadhelper.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.adloadhelper.ads.AdConfigLoader;
import com.brinedor.fotoime.stickers.JobTest;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class SlotRulesTest extends JobTest {
    private static final String PLACEMENT = "YOUR_NATIVE_PLACEMENT_ID"; // needReload in the shipped config

    /**
     * Creates a type-0 Facebook slot with Du allowed and a 60 s interval, loads it and idles the
     * main looper so that queued callbacks run before the checks.
     */
    private FbNativeAd loadFacebookWithDu() {
        FbNativeAd ad = (FbNativeAd) NativeAdBase.createAd(app, 0, listener, PLACEMENT, 60000L, false, false);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void createAdPicksTheSlotByAdType() {
        // Types 0 and 1 both give a Facebook slot, type 2 gives a Du-only slot, and type 3 gives
        // null.
        assertTrue(NativeAdBase.createAd(app, 0, listener, PLACEMENT, 0L, false, true) instanceof FbNativeAd);
        assertTrue(NativeAdBase.createAd(app, 1, listener, PLACEMENT, 0L, false, false) instanceof FbNativeAd);
        assertTrue(NativeAdBase.createAd(app, 2, listener, "42", 0L, false, false) instanceof BdNativeAd);
        assertNull(NativeAdBase.createAd(app, 3, listener, PLACEMENT, 0L, false, false));
    }

    @Test
    public void bothFailingReportOneFailureAndNoFillPostponesReload() {
        FbNativeAd ad = loadFacebookWithDu();
        // With nothing served by either network, the listener sees exactly one error, not one per
        // network.
        assertEquals(Collections.singletonList("error"), calls);
        assertFalse(ad.isLoaded());
        assertTrue(AdConfigLoader.getInstance().fbErrorTimes.containsKey(PLACEMENT));
        assertEquals(10000L, ad.lastLoadTime);
    }

    @Test
    public void duFillsInWhenFacebookFailsAndIsReplacedByConfig() {
        // Only Du is served, so the Du ad fills the Facebook slot and its texts come out of the
        // slot's getters.
        DuNativeAd.serve("Du title", "Du body", "Get", null, null);
        FbNativeAd ad = loadFacebookWithDu();
        assertEquals(Collections.singletonList("loaded"), calls);
        assertEquals("Du title", ad.getTitle());
        assertEquals("Get", ad.getButtonText());
        assertTrue(ad.shouldReplace());
    }

    @Test
    public void facebookWinsOverDuAndReloadsAfterItsIntervalWithDuStillAFallback() {
        NativeAd.serve("Fb title", "Fb body", "Install", null, null);
        DuNativeAd.serve("Du title", "Du body", "Get", null, null);
        FbNativeAd ad = loadFacebookWithDu();
        assertEquals(Collections.singletonList("loaded"), calls);
        assertEquals("Fb title", ad.getTitle());
        assertTrue(ad.shouldReplace());
        // Right after a load the 60 s interval has not passed; once it has, the first check
        // returns true and an immediate second one false, so a true check restarts the clock.
        assertFalse(ad.isTimeToReload());
        ad.lastLoadTime -= 60001L; // the interval has passed
        assertTrue(ad.isTimeToReload());
        assertFalse(ad.isTimeToReload());

        // Serving nulls makes Facebook fail on the next load, which is still reported as loaded,
        // with Du's title.
        NativeAd.serve(null, null, null, null, null);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "loaded"), calls);
        assertEquals("Du title", ad.getTitle());
    }

    @Test
    public void baseReloadTimingAndResetToTenSeconds() {
        NativeAdBase ad = new NativeAdBase(app, 1, listener, PLACEMENT, 60000L);
        assertTrue(ad.isTimeToReload());
        assertFalse(ad.isTimeToReload());
        // After a reset the slot is due 10 s later, whatever its 60 s interval: 9 s is too early,
        // 10.001 s is enough.
        ad.resetLastLoadTime();
        ad.lastLoadTime -= 9000L; // 9 s have passed
        assertFalse(ad.isTimeToReload());
        ad.lastLoadTime -= 1001L; // and 10 s
        assertTrue(ad.isTimeToReload());
    }

    @Test
    public void duOnlySlotFailsLaterForBadIdAndReplacesByConfig() {
        BdNativeAd bad = new BdNativeAd(app, 2, listener, PLACEMENT, 0L);
        // A Du-only slot reports its failure only once the looper idles, never inside loadAd.
        bad.loadAd();
        assertEquals(Collections.emptyList(), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error"), calls);
        assertTrue(bad.shouldReplace());
        assertFalse(new BdNativeAd(app, 2, listener, "42", 0L).shouldReplace());

        DuNativeAd.serve("Du title", "Du body", "Get", null, null);
        BdNativeAd good = new BdNativeAd(app, 2, listener, "42", 0L);
        good.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error", "loaded"), calls);
        assertEquals("Du body", good.getBodyText());
    }

    @Test
    public void destroyStopsCallbacks() {
        NativeAd.serve("Fb title", "Fb body", "Install", null, null);
        FbNativeAd ad = (FbNativeAd) NativeAdBase.createAd(app, 0, listener, PLACEMENT, 60000L, false, false);
        ad.loadAd();
        // Destroying right after loadAd, before the looper runs, means that no callback reaches
        // the listener.
        ad.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), calls);
        assertEquals(4, ad.loadState);
    }
}
