package com.bravotra.uiutils;

import android.util.Log;

/**
 * Writes caught exceptions to the log, so a swallowed failure still leaves a trace.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void dump(Throwable e) {
        Log.e(TAG, "caught exception", e);
    }
}
