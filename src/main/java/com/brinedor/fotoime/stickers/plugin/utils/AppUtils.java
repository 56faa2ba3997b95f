/*
 * Static helpers: Flurry event logging, a launchability check, opening a package's Google Play
 * page, and screen-width and dp-to-pixel figures from the display metrics.
 */
package com.brinedor.fotoime.stickers.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

public class AppUtils {
    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    /**
     * A package that is installed but has no launcher activity also gives false here.
     */
    public static boolean canLaunchPackage(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static void openInstallPage(String packageName, Context context) {
        openGooglePlay(context, packageName);
    }

    /** Opens the package's Google Play page. */
    public static void openGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density: 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
