package com.vellaria.ad.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * The native ad of one placement. Its network never fills (see VellaRiaAd).
 */
public class NativeAdManager {

    private static final Map<String, NativeAdManager> managers = new HashMap<>();

    private final String placement;
    private final String adUnitId;

    private NativeAdManager(String placement, String adUnitId) {
        this.placement = placement;
        this.adUnitId = adUnitId;
    }

    public static synchronized NativeAdManager getInstance(String placement, String adUnitId) {
        NativeAdManager manager = managers.get(placement);
        if (manager == null || !manager.adUnitId.equals(adUnitId)) {
            manager = new NativeAdManager(placement, adUnitId);
            managers.put(placement, manager);
        }
        return manager;
    }

    public void preloadAd() {
        VellaRiaAd.request(AdLogger.AdFormat.AD_FORMAT_NATIVE, placement, adUnitId, null);
    }
}
