package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's per-adapter response details (see README).
 */
public class AdapterResponseInfo {

    private final String adSourceId;
    private final String adSourceName;
    private final String adSourceInstanceId;
    private final String adSourceInstanceName;

    /**
     * Holds only source fields; the real class also reports adapter name, latency and error.
     */
    public AdapterResponseInfo(String adSourceId, String adSourceName, String adSourceInstanceId, String adSourceInstanceName) {
        this.adSourceId = adSourceId;
        this.adSourceName = adSourceName;
        this.adSourceInstanceId = adSourceInstanceId;
        this.adSourceInstanceName = adSourceInstanceName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }

    public String getAdSourceInstanceName() {
        return adSourceInstanceName;
    }
}
