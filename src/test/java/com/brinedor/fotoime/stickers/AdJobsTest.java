/*
 * Tests the ad features end to end under Robolectric: the splash-to-main flow with its
 * interstitial and native header, the empty header on no-fill, AdViewLoader clicks and refresh
 * rules, the order in which the ad config comes from the asset, the saved file and the fetched
 * copy, the Facebook install check and the stored interstitial interval.
 */
package com.brinedor.fotoime.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdConfigLoader;
import com.brinedor.adloadhelper.ads.AdViewLoader;
import com.brinedor.adloadhelper.util.AdIntervalStore;
import com.brinedor.adloadhelper.util.FacebookInstallChecker;
import com.brinedor.fotoime.stickers.ads.AdNetworkAdapter;
import com.brinedor.fotoime.stickers.plugin.AdHolder;
import com.brinedor.fotoime.stickers.plugin.utils.ThemeStorage;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

public class AdJobsTest extends JobTest {
    private static final String PLACEMENT = "YOUR_NATIVE_PLACEMENT_ID";

    /**
     * Joins the messages logged under one tag, one per line, so a test can search them for a
     * substring.
     */
    private static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * Installs a Facebook app, starts the app, then advances the main looper's clock by 2 s before
     * returning the main screen.
     */
    private MainActivity startWithFacebook() {
        install("com.facebook.katana", false);
        MainActivity main = startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    @Test
    public void splashLoadsAdsThatMainShowsAsInterstitialAndHeader() {
        InterstitialAd.serve(true);
        NativeAd.serve("Fb title", "Fb body", "Install", "http://cdn.config.example/icon.png", "http://cdn.config.example/cover.png");
        ViewGroup header = (ViewGroup) startWithFacebook().findViewById(R.id.ll_foto_skin_main_ad_container);
        assertTrue(logged("InterstitialAd").contains("showed interstitial"));
        assertEquals("Fb title", ((TextView) header.findViewById(R.id.foto_ad_title)).getText().toString());
        assertEquals("Fb body", ((TextView) header.findViewById(R.id.foto_ad_body)).getText().toString());
        assertEquals("Install", ((TextView) header.findViewById(R.id.foto_ad_button)).getText().toString());
        // One child in the media container shows that the slot put its media view there.
        assertEquals(1, ((ViewGroup) header.findViewById(R.id.foto_ad_media)).getChildCount());
    }

    @Test
    public void noFillShowsNoAdButTheThemes() {
        MainActivity main = startWithFacebook();
        assertFalse(logged("InterstitialAd").contains("showed"));
        assertTrue(logged("StartActivity").contains("main--adviewLoadError"));
        ViewGroup header = (ViewGroup) main.findViewById(R.id.ll_foto_skin_main_ad_container);
        // On no-fill the AdViewLoader still sits first in the header but has no children, since
        // the adapter is added only in onAdLoaded; the themes still show.
        assertEquals(AdHolder.adViewLoader, header.getChildAt(0));
        assertEquals(0, AdHolder.adViewLoader.getChildCount());
        assertEquals(4, themeNames(main).size());
    }

    private AdViewLoader loadAdView() throws Exception {
        NativeAd.serve("Fb title", "Fb body", "Install", null, null);
        AdViewLoader loader = new AdViewLoader(app, new AdNetworkAdapter(app), PLACEMENT, listener);
        idleUntil(loader::getIsLoadSuccessed);
        return loader;
    }

    @Test
    public void nativeAdClickReachesListener() throws Exception {
        // The loader's first child is the adapter, whose registered view passes the click on to
        // the listener.
        loadAdView().getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "clicked"), calls);
    }

    @Test
    public void refreshReloadsOnlyWhenTheSlotAsks() throws Exception {
        AdViewLoader early = loadAdView();
        early.refresh(); // the shipped config's 60 s interval has not passed
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), calls);

        // Each pass saves a config with no reloadInterval, so the interval is 0, and reruns
        // app.onCreate to load it; refresh should then add a second call only when needReload is
        // true, so the replace check follows that flag.
        for (String needReload : new String[] {"false", "true"}) {
            new ThemeStorage(app).writeFile("ad_config_emoji_plugins.json",
                    "{\"" + PLACEMENT + "\": {\"adType\": 1, \"needReload\": " + needReload + "}}");
            app.onCreate();
            calls.clear();
            AdViewLoader loader = loadAdView();
            Thread.sleep(2); // past the 0 ms interval
            loader.refresh();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(needReload.equals("true") ? 2 : 1, calls.size());
        }
    }

    @Test
    public void adConfigComesFromAssetThenSavedCopyThenFetchedOne() throws Exception {
        AdConfigLoader config = AdConfigLoader.getInstance();
        // With no saved file, the shipped asset supplies the placement's Facebook id, and an
        // unknown placement gives null.
        assertEquals("YOUR_FB_NATIVE_PLACEMENT_ID", config.getFbAdId(PLACEMENT));
        assertNull(config.getAdConfig("OTHER_PLACEMENT"));

        new ThemeStorage(app).writeFile("ad_config_emoji_plugins.json", "{\"" + PLACEMENT + "\": {\"fbId\": \"saved\"}}");
        // Rerunning onCreate reloads the config, and the saved file now wins over the asset.
        app.onCreate();
        assertEquals("saved", config.getFbAdId(PLACEMENT));

        String fetched = "{\"" + PLACEMENT + "\": {\"fbId\": \"fetched\", \"needReload\": true}}";
        serve("/img/plugins/ad_config/ad_config_emoji_plugins.json", fetched);
        app.onCreate();
        // The fetch finishes in the background, so the test waits for the new id; the saved file
        // then holds the fetched text exactly.
        idleUntil(() -> "fetched".equals(config.getFbAdId(PLACEMENT)));
        assertTrue(config.getAdConfig(PLACEMENT).isNeedReload());
        assertEquals(fetched, new ThemeStorage(app).readFile("ad_config_emoji_plugins.json"));
    }

    @Test
    public void facebookCheckAcceptsEitherAppAndIntervalIsStored() {
        // With neither app installed the check is false; com.facebook.android alone makes it true.
        assertFalse(FacebookInstallChecker.isFacebookInstalled(app));
        install("com.facebook.android", false);
        assertTrue(FacebookInstallChecker.isFacebookInstalled(app));

        // The interval is stored in the foto_ads preferences under a key that ends with the screen
        // name, here main.
        AdIntervalStore.saveInterstitialInterval(app, "main", 30000L);
        assertEquals(30000L, app.getSharedPreferences("foto_ads", Context.MODE_PRIVATE)
                .getLong("foto_ads_share_interstitial_intervalmain", 0));
    }
}
