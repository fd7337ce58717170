/*
 * Handles the two actions of the lock dialog for a poster template. Dismissing closes and clears
 * the activity's shared unlockDialog field. An unlock request shows a ready reward ad for the
 * template, or starts loading one through TemplateAdLoadCallback, which is handed this listener.
 */
package com.velritia.collage.ui.poster.activity;

import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;

import analytics.EventTracker;

/**
 * Lock dialog actions for a VIP poster template.
 */
class TemplateAdLockListener implements AdLockDialog.UnlockDialogListener {
    /**
     * The activity owns unlockDialog; this listener reads and clears that field instead of keeping
     * its own reference to the dialog.
     */
    final PosterComposeActivity activity;
    final TPhotoComposeInfo info;


    TemplateAdLockListener(PosterComposeActivity posterComposeActivity, TPhotoComposeInfo info) {
        this.activity = posterComposeActivity;
        this.info = info;
    }

    @Override
    public void onUnlockDismissed() {
        // Clears the field only when a dialog was set, so the next lock dialog can open.
        if (activity.unlockDialog != null) {
            activity.unlockDialog.dismiss();
            activity.unlockDialog = null;
        }
    }

    @Override
    public void onUnlockRequested() {
        // Logged on every request, whether an ad is ready or has to be loaded first.
        EventTracker.logEvent("SHOW_REWARD_VIDEO_AD","where","HomePosterFlowLib");
        // A ready ad shows at once. Otherwise the dialog shows a spinner while
        // TemplateAdLoadCallback loads one.
        if (RewardAdManager.getInstance().canShow()) {
            activity.showRewardAdForPoster(info);
        } else {
            if (activity.unlockDialog != null) {
                activity.unlockDialog.showLoading();

            }
            //load ad
            RewardAdManager.getInstance().loadRewardAd(new TemplateAdLoadCallback(this));
        }
    }
}
