package com.brinedor.fotoime.stickers.plugin;

import com.brinedor.adloadhelper.ads.AdViewLoader;
import com.facebook.ads.InterstitialAd;

/** The ads the splash loads, kept for the main screen. */
public class AdHolder {
    /**
     * These are static so they outlive the splash. They stay null until the splash sets them.
     */
    public static InterstitialAd interstitialAd;
    public static AdViewLoader adViewLoader;
}
