/*
 * Gives the plug-in code the ad library's network check by delegating to NetworkUtil.
 */
package com.brinedor.fotoime.stickers.plugin.utils;

import android.content.Context;

import com.brinedor.adloadhelper.ads.NetworkUtil;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
