/*
 * Reacts to the rewarded ad's load result for the lock dialog of one poster. Both paths first
 * check that the dialog is still open, then either show the ad or go straight to the download.
 */
package com.velritia.collage.ui.poster.activity;

import com.google.android.gms.ads.LoadAdError;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.util.Logger;

/**
 * Load callback for a rewarded ad requested from the poster template lock dialog.
 */
class TemplateAdLoadCallback implements RewardAdManager.RewardedAdLoadListener {
    /**
     * Carries the activity and the poster info that this load was requested for.
     */
    final TemplateAdLockListener listener;

    TemplateAdLoadCallback(TemplateAdLockListener listener) {
        this.listener = listener;

    }

    @Override
    public void onRewardedAdLoaded() {
        Logger.log("onRewardedAdLoaded ");

        // The ad is skipped if the dialog was closed during loading.
        if (listener.activity.unlockDialog == null) {
            return;
        }
        listener.activity.showRewardAdForPoster(listener.info);
    }

    /**
     * A load failure falls back to downloading the template directly, so the user is not blocked,
     * unless the dialog was closed during loading.
     */
    @Override
    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
        Logger.log("onRewardedAdFailedToLoad = " + loadAdError.getMessage());

        if (listener.activity.unlockDialog == null) {
            return;
        }
        // The loading indicator is hidden before the download starts.
        listener.activity.unlockDialog.hideLoading();
        //展示失败
        listener.activity.downloadPosterTemplate(listener.info);
    }

}
