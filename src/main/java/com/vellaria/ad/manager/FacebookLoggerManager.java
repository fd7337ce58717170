/*
 * Writes one debug log line per ad revenue event: the value arrives in micros and is divided by
 * 1_000_000.0, so 1,500,000 micros logs as 1.5, followed by the currency code and the ad format.
 */
package com.vellaria.ad.manager;

import com.google.android.gms.ads.AdValue;
import com.vellaria.ad.util.DebugLog;

/**
 * Stand-in for the Facebook (Meta) app-events SDK (see README): the events only go to the log.
 */
public class FacebookLoggerManager {

    private static final FacebookLoggerManager instance = new FacebookLoggerManager();

    public static FacebookLoggerManager getInstance() {
        return instance;
    }

    public void logRevenueEvent(AdValue adValue, String adFormat) {
        DebugLog.logD("Facebook", "ad revenue " + adValue.getValueMicros() / 1_000_000.0 + " " + adValue.getCurrencyCode() + " " + adFormat);
    }
}
