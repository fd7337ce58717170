/*
 * Drives the interstitial through one shared instance. requestInterstitialAd hands the
 * interstitial ad unit id from AdConfigHelper to VellaRiaAd.request, which only logs a no-fill
 * failure, and because canShow is always false a show just logs a not-ready failure for the given
 * placement.
 */
package com.vellaria.ad.manager;

import android.app.Activity;

import com.velritia.collage.helpr.AdConfigHelper;

/**
 * The interstitial ad. Its network never fills (see VellaRiaAd), so canShow() is false.
 */
public class BidIntersAdManager {

    private static final String PLACEMENT = "interstitial";

    private static final BidIntersAdManager instance = new BidIntersAdManager();

    public static BidIntersAdManager getInstance() {
        return instance;
    }

    public void requestInterstitialAd() {
        VellaRiaAd.request(AdLogger.AdFormat.AD_FORMAT_INTERS, PLACEMENT, AdConfigHelper.getInstance().interstitialAdmobId, null);
    }

    public boolean canShow() {
        return false;
    }

    public void showInterstitialAd(Activity activity, String placement) {
        AdLogger.logShowFailEvent(AdLogger.AdFormat.AD_FORMAT_INTERS, placement, AdConfigHelper.getInstance().interstitialAdmobId, placement, VellaRiaAd.ERROR_CODE_NOT_READY);
    }
}
