/*
 * Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not rebuilt here). There
 * is no ad server: a load reports no fill (1001) on the main looper, unless a test's own call to
 * serve(true) gives it an ad; then the load reports loaded and a show logs that it showed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static boolean served;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void serve(boolean serve) {
        served = serve;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = served;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    /**
     * This only logs. Unlike the real ad, no screen opens and no displayed callback fires.
     */
    public void show() {
        if (loaded) {
            Log.i("InterstitialAd", "showed interstitial " + placementId);
        }
    }
}
