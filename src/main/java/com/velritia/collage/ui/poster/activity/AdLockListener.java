/*
 * Handles the ad-lock dialog's buttons for one poster. An unlock request shows a reward ad at once
 * if one is ready; otherwise it puts the dialog into its loading state and loads an ad, and
 * RewardAdLoadListener continues from there. Dismissing closes the dialog.
 */
package com.velritia.collage.ui.poster.activity;

import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;

import analytics.EventTracker;

class AdLockListener implements AdLockDialog.UnlockDialogListener {
    final PosterMaterialFragment fragment;
    final TPhotoComposeInfo info;

    AdLockListener(PosterMaterialFragment fragment, TPhotoComposeInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onUnlockRequested() {
        EventTracker.logEvent("SHOW_REWARD_VIDEO_AD", "where", "HomeMainPosterLib");
        if (RewardAdManager.getInstance().canShow()) {
            fragment.showRewardAd(info);
        } else {
            if (fragment.adLockDialog != null)
                fragment.adLockDialog.showLoading();
            RewardAdManager.getInstance().loadRewardAd(new RewardAdLoadListener(this));

        }
    }

    @Override
    public void onUnlockDismissed() {
        if (fragment.adLockDialog != null) {
            fragment.adLockDialog.dismiss();
            // Clearing the fragment's field lets showAdLockDialog open a new dialog later, and
            // RewardAdLoadListener's callbacks then see null and do nothing.
            fragment.adLockDialog = null;
        }
    }

}
