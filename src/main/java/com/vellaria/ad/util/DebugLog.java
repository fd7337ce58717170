package com.vellaria.ad.util;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "VellaRiaAd";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
