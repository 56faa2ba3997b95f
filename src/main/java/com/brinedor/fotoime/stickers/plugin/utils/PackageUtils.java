/*
 * Package helpers: an installed check through the package manager, an APK download through the
 * shared HttpClient that then opens the system installer, and a Flurry event that carries the
 * sticker id.
 */
package com.brinedor.fotoime.stickers.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brinedor.fotoime.stickers.plugin.http.HttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

public class PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; an unknown package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Fetches the APK at apkAddress into the app's storage and hands it to the system installer. */
    public static void installApk(final Context context, String apkAddress) {
        // The file takes the URL's last path segment as its name and goes into the app's files
        // directory, so a URL ending in neon.apk is saved as neon.apk there.
        File apk = new File(context.getFilesDir(), Uri.parse(apkAddress).getLastPathSegment());
        HttpClient.get(apkAddress, null, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // This runs only after the whole file has been written; the VIEW intent with the
                // package-archive type is what starts the install.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                AnalyticsLogger.log("PackageUtils", "APK download failed: " + throwable);
            }
        });
    }

    /** Reports this plug-in's sticker id. */
    public static void reportStickerId(Context context, String stickerId) {
        // For stickerId 1 the event is EMOJI_STICKERS_STICKER_ID_1.
        AppUtils.logEvent(Constants.EVENT_PREFIX + "STICKER_ID_" + stickerId);
    }
}
