/*
 * Handles the lock dialog's buttons for a locked text background pattern group. Dismissing closes
 * the activity's dialog; unlocking shows a reward ad if one is ready, otherwise shows loading and
 * starts an ad load.
 */
package com.velritia.collage.ui.poster.activity;

import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.model.PatternGroupInfo;

import analytics.EventTracker;

class UnlockAdListener implements AdLockDialog.UnlockDialogListener {
    final PosterComposeActivity activity;
    final PatternGroupInfo info;

    UnlockAdListener(PosterComposeActivity activity, PatternGroupInfo info) {
        this.activity = activity;
        this.info = info;
    }


    @Override
    public void onUnlockDismissed() {
        if (activity.unlockDialog != null) {
            activity.unlockDialog.dismissAllowingStateLoss();
        }
        // Clearing the reference lets showUnlockAd open a new dialog later.
        activity.unlockDialog = null;
    }

    @Override
    public void onUnlockRequested() {
        EventTracker.logEvent("SHOW_REWARD_VIDEO_AD","where","PosterTextBg");
        // If no ad is ready, UnlockAdLoadCallback continues once loading ends.
        if (RewardAdManager.getInstance().canShow()) {
            activity.showRewardAdForPattern(info);
        } else {
            if (activity.unlockDialog != null) {
                activity.unlockDialog.showLoading();

            }
            //load ad
            RewardAdManager.getInstance().loadRewardAd(new UnlockAdLoadCallback(this));
        }
    }
}
