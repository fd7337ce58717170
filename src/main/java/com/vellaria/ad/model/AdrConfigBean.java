/*
 * Read-only holder of one ad-revenue event of the config; with no setters or constructor of its
 * own, each field reads as its Java default (null, false or 0) until something fills it.
 */
package com.vellaria.ad.model;

/**
 * One ad-revenue event of the config: its name, the revenue that fires it, whether it fires once
 * (single) or again each time the total is reached, and its time window in hours.
 */
public class AdrConfigBean {

    private String eventName;
    private boolean singleEvent;
    private double valueThreshold;
    private int timeLimit;

    public String getEventName() {
        return eventName;
    }

    public boolean isSingleEvent() {
        return singleEvent;
    }

    public double getValueThreshold() {
        return valueThreshold;
    }

    public int getTimeLimit() {
        return timeLimit;
    }
}
