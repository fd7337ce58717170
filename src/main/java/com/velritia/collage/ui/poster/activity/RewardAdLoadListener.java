package com.velritia.collage.ui.poster.activity;

import com.google.android.gms.ads.LoadAdError;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.util.Logger;

class RewardAdLoadListener implements RewardAdManager.RewardedAdLoadListener {
    final AdLockListener listener;

    RewardAdLoadListener(AdLockListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRewardedAdLoaded() {
        Logger.log("onRewardedAdLoaded " );
        // A null dialog means the user cancelled or an ad already opened, so the late ad is not
        // shown.
        if(listener.fragment.adLockDialog == null){
            return;
        }
        listener.fragment.showRewardAd(listener.info);
    }

    @Override
    public void onRewardedAdFailedToLoad(LoadAdError error) {
        Logger.log("onRewardedAdFailedToLoad = " + error.getMessage());
        // A closed dialog means the user cancelled, so nothing is downloaded.
        if (listener.fragment.adLockDialog == null) {
            return;
        }
        listener.fragment.adLockDialog.hideLoading();
        // the poster is handed out even when no ad could be loaded
        listener.fragment.downloadPoster(listener.info);
    }


}
