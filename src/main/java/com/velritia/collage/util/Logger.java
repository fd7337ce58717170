package com.velritia.collage.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Collage";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
