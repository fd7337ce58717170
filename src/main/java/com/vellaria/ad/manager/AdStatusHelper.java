/*
 * Keeps one boolean in the "ad_status" preferences: isFirstShowAd stays true until
 * recordFirstShowAd has stored true. Both read VellaRiaAd.applicationContext, so App.onCreate must
 * have set it before either is called.
 */
package com.vellaria.ad.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, across launches, whether this install has shown an ad yet.
 */
public class AdStatusHelper {

    private static final String KEY_FIRST_SHOW_AD = "KEY_FIRST_SHOW_AD";

    private static SharedPreferences prefs() {
        return VellaRiaAd.applicationContext.getSharedPreferences("ad_status", Context.MODE_PRIVATE);
    }

    public static boolean isFirstShowAd() {
        return !prefs().getBoolean(KEY_FIRST_SHOW_AD, false);
    }

    public static void recordFirstShowAd() {
        prefs().edit().putBoolean(KEY_FIRST_SHOW_AD, true).apply();
    }
}
