/*
 * Writes page views and link events to the Android log as info lines under one tag, through a
 * single shared instance made on first request; the two nested classes only carry the strings each
 * line prints.
 */
package com.bravotra.uiutils;

import android.content.Context;
import android.util.Log;

/**
 * Records page views and link events in the log.
 */
public class MyTracker {

    private static final String TAG = "MyTracker";
    private static MyTracker tracker;

    /**
     * Synchronized, so first calls from several threads still create one instance, which every
     * later call returns.
     */
    public static synchronized MyTracker instance(Context context) {
        if (tracker == null) {
            tracker = new MyTracker();
        }
        return tracker;
    }

    public void trackPage(ActivityMeasurement measurement) {
        // Fields are concatenated as they are, so a null one prints as null.
        Log.i(TAG, "page " + measurement.pageName + " " + measurement.detail);
    }

    public void trackLink(LinkEvent event) {
        Log.i(TAG, "link " + event.category + " " + event.action + " " + event.label);
    }

    public static class ActivityMeasurement {
        final String pageName;
        final String detail;

        public ActivityMeasurement(String pageName, String detail) {
            this.pageName = pageName;
            this.detail = detail;
        }
    }

    public static class LinkEvent {
        final String category;
        final String action;
        final String label;

        public LinkEvent(String category, String action, String label) {
            this.category = category;
            this.action = action;
            this.label = label;
        }
    }
}
