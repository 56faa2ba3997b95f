/*
 * Saves an interval as a long in the private "foto_ads" preferences, under a fixed prefix joined
 * with the caller's key; commit writes it before returning.
 */
package com.brinedor.adloadhelper.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdIntervalStore {
	public static void saveInterstitialInterval(Context context, String key, long interval){
		SharedPreferences sharedPreferences = context.getSharedPreferences("foto_ads", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("foto_ads_share_interstitial_interval"+key, interval);
        editor.commit();
	}
}
