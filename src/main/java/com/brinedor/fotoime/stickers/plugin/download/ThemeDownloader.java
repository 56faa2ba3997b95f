/*
 * Gets the keyboard package's launch intent, adds this app's package name as the sticker_package
 * extra and starts it; a package with no launch intent is only logged.
 */
package com.brinedor.fotoime.stickers.plugin.download;

import android.content.Context;
import android.content.Intent;

import com.brinedor.fotoime.stickers.plugin.utils.AnalyticsLogger;

/** Starts a keyboard app with this plug-in's package name, so that it fetches and applies this sticker pack. */
public class ThemeDownloader {
    public static final String EXTRA_STICKER_PACKAGE = "sticker_package";
    private final String keyboardPackage;

    public ThemeDownloader(String keyboardPackage) {
        this.keyboardPackage = keyboardPackage;
    }

    public void download(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(keyboardPackage);
        if (intent == null) {
            AnalyticsLogger.log("ThemeDownloader", keyboardPackage + " cannot be launched");
            return;
        }
        intent.putExtra(EXTRA_STICKER_PACKAGE, context.getPackageName());
        // NEW_TASK is needed because the context passed in need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
