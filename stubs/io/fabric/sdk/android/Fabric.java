/* Stand-in for Fabric (crash reporting, not on the registries here): starts nothing. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Logs only; Fabric starts the kits.
     */
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "crash reporting kits: " + kits.length);
    }
}
