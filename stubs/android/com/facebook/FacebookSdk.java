package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK, whose sign-in and share services can't be had here. Nothing
 * needs setting up, so initialising only logs.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "stand-in initialised for " + context.getPackageName());
    }
}
