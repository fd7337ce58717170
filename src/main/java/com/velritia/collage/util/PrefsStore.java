package com.velritia.collage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velritia.collage.App;

/**
 * Small values kept in SharedPreferences: the (key, ...) forms use the app's default file, the
 * (prefsName, key, ...) forms the named file.
 */
public class PrefsStore {

    private static final String DEFAULT_PREFS = "collage_prefs";

    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs(App.getContext(), DEFAULT_PREFS).getString(key, def);
    }

    public static String getString(Context context, String prefsName, String key) {
        return prefs(context, prefsName).getString(key, null);
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_PREFS, key, value);
    }

    public static void putString(String prefsName, String key, String value) {
        prefs(App.getContext(), prefsName).edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs(App.getContext(), DEFAULT_PREFS).edit().putBoolean(key, value).apply();
    }
}
