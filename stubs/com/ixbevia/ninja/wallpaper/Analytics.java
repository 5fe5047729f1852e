/*
 * Stand-in for the analytics service, which cannot be had here: each event is written to the
 * Android log, and that log is the whole of this stand-in's service.
 */
package com.ixbevia.ninja.wallpaper;

import android.util.Log;

public class Analytics {
    static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
