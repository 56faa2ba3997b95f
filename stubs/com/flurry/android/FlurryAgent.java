/* Stand-in for the Flurry analytics service (the served versions lack these calls): writes each event to the Android log. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Ignores the key; Flurry's init starts sessions.
     */
    public static void init(Context context, String apiKey) {
    }

    public static void setContinueSessionMillis(long millis) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, eventId);
    }
}
