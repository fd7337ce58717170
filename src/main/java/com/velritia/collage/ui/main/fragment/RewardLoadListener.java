/*
 * Receives the result of a reward-ad load started from the lock dialog, and acts only while the
 * fragment's lockDialog is still set.
 */
package com.velritia.collage.ui.main.fragment;

import com.google.android.gms.ads.LoadAdError;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.util.Logger;

class RewardLoadListener implements RewardAdManager.RewardedAdLoadListener {
    final FontUnlockListener outer;

    RewardLoadListener(FontUnlockListener unlockListener) {
        outer = unlockListener;
    }

    @Override
    public void onRewardedAdFailedToLoad(LoadAdError adError) {
        Logger.log("onRewardedAdFailedToLoad = " + adError.getMessage());
        // A closed dialog means the user cancelled, so nothing is downloaded.
        if (outer.fragment.lockDialog == null) {
            return;
        }
        // A failed load still downloads the font after ending the dialog's loading state, so no ad
        // being available does not block the user.
        outer.fragment.lockDialog.hideLoading();
        outer.fragment.downloadFont(outer.info);
    }

    @Override
    public void onRewardedAdLoaded() {
        Logger.log("onRewardedAdLoaded ");
        if (outer.fragment.lockDialog == null) {
            return;
        }
        // Once the ad opens, the fragment dismisses and clears the lock dialog; the font downloads
        // only after the reward is earned.
        outer.fragment.showRewardAd(outer.info);

    }
}
