package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric, whose crash-report servers can't be had here: starting a kit only logs it.
 */
public final class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "stand-in started " + kit.getClass().getSimpleName());
        }
    }
}
