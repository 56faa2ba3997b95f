/*
 * Splash screen that, when a Facebook app is installed and the network is up, starts loading an
 * interstitial and a native ad view into the static AdHolder, then opens MainActivity after 3
 * seconds and finishes. The static interstitialLoading and interstitialLoaded flags let
 * MainActivity poll whether the interstitial is still coming or ready.
 */
package com.brinedor.fotoime.stickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.adloadhelper.ads.AdLoadListener;
import com.brinedor.adloadhelper.ads.AdViewLoader;
import com.brinedor.adloadhelper.nativead.NativeAdBase;
import com.brinedor.adloadhelper.util.FacebookInstallChecker;
import com.brinedor.fotoime.stickers.ads.AdNetworkAdapter;
import com.brinedor.fotoime.stickers.plugin.AdHolder;
import com.brinedor.fotoime.stickers.plugin.utils.AnalyticsLogger;
import com.brinedor.fotoime.stickers.plugin.utils.NetworkUtils;

public class StartActivity extends Activity {
    /**
     * Set true only by the interstitial's onAdLoaded callback and not reset here; MainActivity
     * checks it before showing AdHolder.interstitialAd.
     */
    public static boolean interstitialLoaded = false;
    /**
     * True from the start of loadInterstitialAd until the ad loads or errors; MainActivity keeps
     * polling while it stays true.
     */
    public static boolean interstitialLoading = false;
    private String TAG = StartActivity.class.getSimpleName();
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    goToMain();
                    break;
            }
        }
    };



    private void goToMain() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);

        if (FacebookInstallChecker.isFacebookInstalled(this) && NetworkUtils.isNetworkAvailable(this)) {
            loadInterstitialAd();
            loadAdView();
        }

        // Runs whether or not ads were requested and does not wait for them; MainActivity picks up
        // the results through AdHolder and the static flags.
        handler.sendEmptyMessageDelayed(0, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending message stops goToMain from launching MainActivity after the user
        // has already left the splash screen.
        handler.removeMessages(0);
    }

    private void loadInterstitialAd(){
        interstitialLoading = true;
        AdHolder.interstitialAd = new InterstitialAd(StartActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        AdHolder.interstitialAd.setAdListener(new InterstitialAdListener(){
            @Override
            public void onError(Ad ad, AdError error) {
                AnalyticsLogger.log(TAG, "interstitial -- adError():" + error.getErrorMessage());
                StartActivity.interstitialLoading = false;

            }

            @Override
            public void onAdLoaded(Ad ad) {
                AnalyticsLogger.log(TAG,"interstitial -- onAdLoaded()");
                StartActivity.interstitialLoading =false;
                StartActivity.interstitialLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }


            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        AdHolder.interstitialAd.loadAd();
    }

    private void loadAdView(){
        // Built with the application context and kept in AdHolder so MainActivity's header reuses
        // this loader instead of creating its own.
        AdHolder.adViewLoader = new AdViewLoader(getApplicationContext(), new AdNetworkAdapter(getApplicationContext()), "YOUR_NATIVE_PLACEMENT_ID", new AdLoadListener() {

            @Override
            public void onAdError(NativeAdBase ad) {
                AnalyticsLogger.log(TAG, "main--adviewLoadError");

            }

            @Override
            public void onAdClicked(NativeAdBase ad) {

            }

            @Override
            public void onAdLoaded(NativeAdBase ad) {
                AnalyticsLogger.log(TAG,"main--adviewLoad");

            }
        });

    }
}
