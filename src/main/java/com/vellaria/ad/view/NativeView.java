/*
 * A frame layout that records a placement and ad unit id and forwards fetchAd to a fresh
 * NativeAdManager, whose request only logs a no-fill failure; it never adds a child view, and a
 * callback passed to setCallback is dropped.
 */
package com.vellaria.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellaria.ad.manager.NativeAdManager;

/**
 * The view of a native ad. Its network never fills (see VellaRiaAd), so the view stays empty and
 * hasLoaded() is false.
 */
public class NativeView extends FrameLayout {

    /** The app's hooks for ad events; each does nothing unless overridden. */
    public static class CallbackAdapter {
        public void onFirstShowAd() {
        }

        public void onClickedAd() {
        }
    }

    /**
     * setAdId must come before fetchAd, or the request goes out with a null placement and ad unit
     * id.
     */
    private String placement;
    private String adUnitId;

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String placement, String adUnitId) {
        this.placement = placement;
        this.adUnitId = adUnitId;
    }

    /** No ad ever shows, so the callback is never called. */
    public void setCallback(CallbackAdapter callback) {
    }

    public void fetchAd() {
        NativeAdManager.getInstance(placement, adUnitId).preloadAd();
    }

    public boolean hasLoaded() {
        return false;
    }
}
