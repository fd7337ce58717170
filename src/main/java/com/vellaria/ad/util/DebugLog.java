/*
 * Writes debug-level log lines, either under the fixed ad-layer tag or under a tag the caller
 * gives.
 */
package com.vellaria.ad.util;

import android.util.Log;

/**
 * The ad layer's debug log (part of the plain no-fill ad stand-in, see README).
 */
public class DebugLog {

    private static final String TAG = "VellaRiaAd";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
