/*
 * Subclasses boot the app under Robolectric with the app's splash and ad statics and the ad stubs'
 * served fills reset before each test. A test may install packages or serve HTTPS bodies first,
 * then call startApp, wait with idleUntil, and inspect the grid, the listener's calls and logged
 * events. The HTTPS server is created by the first serve call, shared by later ones in the same
 * test, and stopped after it.
 */
package com.brinedor.fotoime.stickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdLoadListener;
import com.brinedor.adloadhelper.nativead.NativeAdBase;
import com.brinedor.fotoime.stickers.plugin.AdHolder;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Starts the app as its launcher does; the hosts file of the test run points the app's hosts at a local server. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Application app;
    /** What the ad listener was told, in order. */
    protected final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as one word, so tests can assert the exact sequence, such as loaded
     * followed by clicked.
     */
    protected final AdLoadListener listener = new AdLoadListener() {
        @Override
        public void onAdLoaded(NativeAdBase ad) {
            calls.add("loaded");
        }

        @Override
        public void onAdError(NativeAdBase ad) {
            calls.add("error");
        }

        @Override
        public void onAdClicked(NativeAdBase ad) {
            calls.add("clicked");
        }
    };
    private HttpsServer server;

    @Before
    public void resetStatics() {
        // These statics outlive any one activity, so without clearing them a loaded flag or served
        // fill from one test could carry into the next in the same sandbox.
        app = RuntimeEnvironment.getApplication();
        StartActivity.interstitialLoaded = false;
        StartActivity.interstitialLoading = false;
        AdHolder.interstitialAd = null;
        AdHolder.adViewLoader = null;
        // With these values, every ad load reports no fill until the test itself calls serve.
        InterstitialAd.serve(false);
        NativeAd.serve(null, null, null, null, null);
        DuNativeAd.serve(null, null, null, null, null);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves body at path over HTTPS on port 443 of this machine, with the certificate that the test run trusts. */
    protected void serve(String path, String body) throws Exception {
        // Only the first call builds and starts the server; later calls add paths to it.
        if (server == null) {
            // The same PKCS12 file named by the trust store properties supplies the server's key,
            // so the client trusts what the server presents; an unset property throws here.
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            // Binding fails with an exception when port 443 is already taken or cannot be opened.
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.start();
        }
        byte[] bytes = body.getBytes("UTF-8");
        // createContext throws if the path is already registered, so each path can be served once
        // per test. Requests go to the longest registered prefix of their path.
        server.createContext(path, exchange -> {
            // For an empty body the length is 0, which HttpServer treats as a chunked response of
            // unknown length rather than as no body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round; up to 100 rounds of 50 ms allow about five
        // seconds before the assertion fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the launcher activity, lets the splash pass and returns the screen it opens. */
    protected MainActivity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards against a manifest change that makes another activity the launcher.
        assertTrue(launch.getComponent().getClassName().endsWith(".StartActivity"));
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A finishing splash shows it has already handed off; the next queued started intent is
        // then used to build MainActivity.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    /**
     * Each call removes the intent it returns, so a second call gives the next one, or null.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers a package. With launchable set, it also adds an activity named after it, so that
     * pkg gets pkg.Main under a MAIN and LAUNCHER filter, and getLaunchIntentForPackage then finds
     * it.
     */
    protected void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** The grid's items: the header first, then a card per theme. */
    protected static List<View> items(MainActivity main) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recyclerview_main)).getChildAt(0);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(grid.getChildAt(i));
        }
        return items;
    }

    protected static List<String> themeNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Skips index 0, the header. With an empty grid, subList(1, 0) throws.
        for (View item : items(main).subList(1, items(main).size())) {
            names.add(((TextView) item.findViewById(R.id.tv_theme_item_name)).getText().toString());
        }
        return names;
    }

    /** The events that reached the analytics service. */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        // Reads what was logged under this tag, in order, through Robolectric's captured log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            events.add(item.msg);
        }
        return events;
    }
}
