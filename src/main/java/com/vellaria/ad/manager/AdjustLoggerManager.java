/*
 * Writes ad first-show and ad revenue events as debug log lines under a fixed tag, through one
 * shared instance; a revenue line joins the value, the currency code and the map's own string
 * form.
 */
package com.vellaria.ad.manager;

import com.vellaria.ad.util.DebugLog;

import java.util.Map;

/**
 * Stand-in for the Adjust attribution SDK (see README): the events only go to the log.
 */
public class AdjustLoggerManager {

    private static final AdjustLoggerManager instance = new AdjustLoggerManager();

    public static AdjustLoggerManager getInstance() {
        return instance;
    }

    public void logAdFirstShowEvent(Map<String, String> values) {
        DebugLog.logD("Adjust", "ad first show " + values);
    }

    public void logAdRevenueEvent(double value, String currency, Map<String, String> values) {
        DebugLog.logD("Adjust", "ad revenue " + value + " " + currency + " " + values);
    }
}
