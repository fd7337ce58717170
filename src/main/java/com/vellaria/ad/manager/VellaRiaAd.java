/*
 * Holds the application context the ad layer reads and its shared error codes, and answers every
 * ad request the same way: request logs it at once, then posts to the main thread a load failure
 * with the no-fill code and the time taken, passed on to a rewarded listener when one is given.
 */
package com.vellaria.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.LoadAdError;

/**
 * The app's ad layer over an ad network that never fills (see README): requests and their
 * failures are reported through AdLogger, and nothing is ever shown.
 */
public class VellaRiaAd {

    static final int ERROR_CODE_NO_FILL = 3;
    static final int ERROR_CODE_NOT_READY = 4;
    static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    public static Context applicationContext;

    /**
     * Logs the request, then on the main thread its no-fill failure, which also reaches the
     * listener when there is one.
     */
    static void request(String adFormat, String placement, String adUnitId, RewardAdManager.RewardedAdLoadListener listener) {
        // elapsedRealtime keeps counting across wall-clock changes, so the logged load time is the
        // gap until the posted task runs.
        long start = SystemClock.elapsedRealtime();
        AdLogger.logAdRequestEvent(adFormat, placement, adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            AdLogger.logLoadFailEvent(adFormat, placement, adUnitId, ERROR_CODE_NO_FILL, SystemClock.elapsedRealtime() - start);
            if (listener != null) {
                listener.onRewardedAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", ERROR_DOMAIN));
            }
        });
    }
}
