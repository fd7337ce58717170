/*
 * Handles the buttons of the reward-ad lock dialog for a single font. Unlock logs an event and
 * either shows a ready reward ad, or puts the dialog into its loading state and starts an ad load
 * that reports to RewardLoadListener.
 */
package com.velritia.collage.ui.main.fragment;

import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import analytics.EventTracker;

class FontUnlockListener implements AdLockDialog.UnlockDialogListener {
    final FontLibFragment fragment;
    final TextFontInfo info;

    FontUnlockListener(FontLibFragment f, TextFontInfo font) {
        fragment = f;
        info = font;
    }

    @Override
    public void onUnlockRequested() {
        EventTracker.logEvent("SHOW_REWARD_VIDEO_AD", "where", "HomeFontLib");
        if (RewardAdManager.getInstance().canShow()) {
            fragment.showRewardAd(info);
        } else {
            if(fragment.lockDialog != null) {
                fragment.lockDialog.showLoading();
            }
            RewardAdManager.getInstance().loadRewardAd(new RewardLoadListener(this));
        }
    }

    @Override
    public void onUnlockDismissed() {
        // Clearing the field tells a pending RewardLoadListener that the user cancelled.
        if (fragment.lockDialog != null) {
            fragment.lockDialog.dismiss();
            fragment.lockDialog = null;
        }
    }
}
