/*
 * Each getInstance call builds a new manager for one placement and ad unit id, so nothing is
 * shared between calls; preloadAd passes both to VellaRiaAd.request as a native request with no
 * listener.
 */
package com.vellaria.ad.manager;

/**
 * The native ad of one placement. Its network never fills (see VellaRiaAd).
 */
public class NativeAdManager {

    private final String placement;
    private final String adUnitId;

    private NativeAdManager(String placement, String adUnitId) {
        this.placement = placement;
        this.adUnitId = adUnitId;
    }

    public static NativeAdManager getInstance(String placement, String adUnitId) {
        return new NativeAdManager(placement, adUnitId);
    }

    public void preloadAd() {
        VellaRiaAd.request(AdLogger.AdFormat.AD_FORMAT_NATIVE, placement, adUnitId, null);
    }
}
