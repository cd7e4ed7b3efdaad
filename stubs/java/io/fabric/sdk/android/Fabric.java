// Stand-in for the Fabric kit loader (not served): nothing to start, it only writes to Logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Only logs; unlike Fabric, initializes no kits.
     */
    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "started with " + kits.length + " kit(s)");
    }
}
