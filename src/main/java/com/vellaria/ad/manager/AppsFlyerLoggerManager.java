/*
 * Writes ad first-show and ad revenue events as debug log lines under a fixed tag, through one
 * shared instance; unlike AdjustLoggerManager, revenue arrives as one map with no separate value
 * or currency.
 */
package com.vellaria.ad.manager;

import com.vellaria.ad.util.DebugLog;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (see README): the events only go to the log.
 */
public class AppsFlyerLoggerManager {

    private static final AppsFlyerLoggerManager instance = new AppsFlyerLoggerManager();

    public static AppsFlyerLoggerManager getInstance() {
        return instance;
    }

    public void logAdFirstShowEvent(Map<String, Object> values) {
        DebugLog.logD("AppsFlyer", "ad first show " + values);
    }

    public void logAdRevenueEvent(Map<String, Object> values) {
        DebugLog.logD("AppsFlyer", "ad revenue " + values);
    }
}
