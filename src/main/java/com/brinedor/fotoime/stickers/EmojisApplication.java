/*
 * Runs once per process start to set up analytics, image loading and crash reporting, then has the
 * AdConfigLoader singleton start loading the ad configuration from a remote JSON URL with a local
 * file name.
 */
package com.brinedor.fotoime.stickers;

import android.app.Application;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AdConfigLoader;

public class EmojisApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        configureFlurry();
        // Fresco has to be set up before any SimpleDraweeView is inflated, as the theme cards in
        // MainActivity are.
        Fresco.initialize(this);
        Fabric.with(this, new Crashlytics());

        AdConfigLoader adConfigLoader =AdConfigLoader.getInstance();
        adConfigLoader.load(getApplicationContext(),1,"https://cdn.config.example/img/plugins/ad_config/ad_config_emoji_plugins.json","ad_config_emoji_plugins.json");
    }


    private void configureFlurry() {
        // configure Flurry
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setContinueSessionMillis(90000);
        FlurryAgent.setReportLocation(false);
    }
}
