package com.velritia.collage.ui.poster.activity;

import com.google.android.gms.ads.LoadAdError;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.util.Logger;

/**
 * Load callback for a rewarded ad requested from the text-background lock dialog.
 */
class UnlockAdLoadCallback implements RewardAdManager.RewardedAdLoadListener {
    final UnlockAdListener listener;


    UnlockAdLoadCallback(UnlockAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRewardedAdLoaded() {
        Logger.log("onRewardedAdLoaded ");

        // The dialog was closed while the ad loaded, so the ad is not shown.
        if (listener.activity.unlockDialog == null) {
            return;
        }
        listener.activity.showRewardAdForPattern(listener.info);
    }

    /**
     * When no ad can load, the pattern is downloaded anyway, so the user is not blocked, unless
     * the dialog was closed during loading.
     */
    @Override
    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
        Logger.log("onRewardedAdFailedToLoad = " + loadAdError.getMessage());

        if (listener.activity.unlockDialog == null) {
            return;
        }
        listener.activity.unlockDialog.hideLoading();
        //展示失败
        listener.activity.downloadPattern(listener.info);
    }

}
