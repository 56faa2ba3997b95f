package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import cz.msebera.android.httpclient.Header;

/**
 * The ad config: a JSON object with an entry per placement (adViewId) giving its ad type, Facebook
 * and Du ids, reload interval, media caching, Facebook-only flag and need-reload flag.
 */
public class AdConfigLoader {
    /**
     * One loader for the whole process, so every caller shares the same config and the same
     * fbErrorTimes map.
     */
    private static final AdConfigLoader instance = new AdConfigLoader();
    private final AsyncHttpClient client = new AsyncHttpClient();
    private JSONObject config = new JSONObject();
    /** Placement -> time of its last Facebook no-fill or too-frequent error. */
    public final Map<String, Long> fbErrorTimes = new HashMap<>();

    public static AdConfigLoader getInstance() {
        return instance;
    }

    /**
     * Reads the config saved under fileName, or on the first run the shipped asset of that name,
     * then, with a network, fetches the URL in the background; a config that parses replaces it and
     * is saved.
     */
    public void load(final Context context, int version, String url, final String fileName) {
        // A saved copy, written after a successful fetch, takes precedence over the shipped asset
        // from then on.
        try (InputStream in = context.getFileStreamPath(fileName).exists()
                ? context.openFileInput(fileName) : context.getAssets().open(fileName);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The "\A" delimiter makes next() return the whole stream as one token. An empty file
            // makes next() throw NoSuchElementException, which the RuntimeException branch
            // catches.
            config = new JSONObject(scanner.next());
        } catch (IOException | JSONException | RuntimeException e) {
            // After any read failure the earlier config is kept. On the first call that is the
            // empty object, so every placement looks up as null.
            Log.e("AdConfigLoader", "no ad config read: " + e);
        }
        // With no network, the copy just read remains the config until the next call.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is parsed before it is written, so text that is not a JSON object
                    // never replaces the saved copy.
                    config = new JSONObject(new String(responseBody, "UTF-8"));
                    try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                        out.write(responseBody);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("AdConfigLoader", "fetched ad config not used: " + e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("AdConfigLoader", "ad config fetch failed: " + error);
            }
        });
    }

    /** The placement's config, or null for a placement it lacks. */
    public AdConfig getAdConfig(String adViewId) {
        // A null id and a placement absent from the config both give null.
        JSONObject entry = adViewId == null ? null : config.optJSONObject(adViewId);
        return entry == null ? null : new AdConfig(entry);
    }

    public String getFbAdId(String adViewId) {
        AdConfig adConfig = getAdConfig(adViewId);
        return adConfig == null ? null : adConfig.fbId;
    }

    public String getDuAdId(String adViewId) {
        AdConfig adConfig = getAdConfig(adViewId);
        return adConfig == null ? null : adConfig.duId;
    }

    public static class AdConfig {
        final int adType;
        final String fbId;
        final String duId;
        final long reloadInterval;
        final boolean cacheAllMedia;
        final boolean onlyFb;
        private final boolean needReload;

        /**
         * Absent keys fall back to 0, false or null. An empty object therefore yields adType 0,
         * reloadInterval 0 and null ids.
         */
        AdConfig(JSONObject json) {
            adType = json.optInt("adType");
            fbId = json.optString("fbId", null);
            duId = json.optString("duId", null);
            reloadInterval = json.optLong("reloadInterval");
            cacheAllMedia = json.optBoolean("cacheAllMedia");
            onlyFb = json.optBoolean("onlyFb");
            needReload = json.optBoolean("needReload");
        }

        public boolean isNeedReload() {
            return needReload;
        }
    }
}
