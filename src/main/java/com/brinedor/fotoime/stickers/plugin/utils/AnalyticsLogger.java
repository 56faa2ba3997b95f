/*
 * Sends a message to the platform log at debug level.
 */
package com.brinedor.fotoime.stickers.plugin.utils;

import android.util.Log;

/** Debug lines. */
public class AnalyticsLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
