/*
 * Runs the rewarded ad through one shared instance whose filled flag decides every path. Without
 * fill, loadRewardAd goes to VellaRiaAd.request, and showRewardAd logs a not-ready failure and
 * reports it to the listener. With fill, a load logs a request and then, on the main thread, a
 * success before onRewardedAdLoaded; a show uses up the fill and runs its callbacks.
 */
package com.vellaria.ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.velritia.collage.helpr.AdConfigHelper;

/**
 * The rewarded ad. Its network never fills (see VellaRiaAd), so canShow() is false and a load
 * ends in onRewardedAdFailedToLoad with a no-fill error. Only a test's own call to
 * setFilledForTest gives it an ad.
 */
public class RewardAdManager {

    private static final String PLACEMENT = "reward";

    public interface RewardedAdLoadListener {
        void onRewardedAdLoaded();

        void onRewardedAdFailedToLoad(LoadAdError loadAdError);
    }

    public interface RewardedAdActionListener {
        void onRewardedAdClosed();

        void onRewardedAdFailedToShow(AdError adError);

        void onRewardedAdOpened();

        void onUserEarnedReward(RewardItem rewardItem);
    }

    private static final RewardAdManager instance = new RewardAdManager();

    /**
     * Set only through setFilledForTest and cleared by a successful show, so one fill serves one
     * show however many loads come before it.
     */
    private boolean filled;

    public static RewardAdManager getInstance() {
        return instance;
    }

    public boolean canShow() {
        return filled;
    }

    public void loadRewardAd(RewardedAdLoadListener listener) {
        String adUnitId = AdConfigHelper.getInstance().rewardAdmobId;
        if (!filled) {
            VellaRiaAd.request(AdLogger.AdFormat.AD_FORMAT_REWARD, PLACEMENT, adUnitId, listener);
            return;
        }
        AdLogger.logAdRequestEvent(AdLogger.AdFormat.AD_FORMAT_REWARD, PLACEMENT, adUnitId);
        // Posted rather than called directly, so the listener hears of the load only after
        // loadRewardAd has returned, just as on the no-fill path.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdLogger.logLoadSucEvent(null, AdLogger.AdFormat.AD_FORMAT_REWARD, PLACEMENT, adUnitId, 0);
            listener.onRewardedAdLoaded();
        });
    }

    /** Shows the loaded ad: opened, reward earned, closed. Without one the show fails. */
    public void showRewardAd(Activity activity, String placement, RewardedAdActionListener listener) {
        String adUnitId = AdConfigHelper.getInstance().rewardAdmobId;
        if (!filled) {
            AdLogger.logShowFailEvent(AdLogger.AdFormat.AD_FORMAT_REWARD, placement, adUnitId, placement, VellaRiaAd.ERROR_CODE_NOT_READY);
            listener.onRewardedAdFailedToShow(new AdError(VellaRiaAd.ERROR_CODE_NOT_READY, "The ad is not ready.", VellaRiaAd.ERROR_DOMAIN));
            return;
        }
        // Cleared before any callback runs, so a listener that calls showRewardAd again from
        // inside one of its callbacks takes the not-ready path.
        filled = false;
        // Every step is logged before its listener hears of it, and all steps run synchronously on
        // the calling thread before showRewardAd returns.
        AdLogger.logShowEvent(null, AdLogger.AdFormat.AD_FORMAT_REWARD, placement, adUnitId, placement);
        listener.onRewardedAdOpened();
        RewardItem reward = new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "unlock";
            }
        };
        AdLogger.logRewardedEvent(null, AdLogger.AdFormat.AD_FORMAT_REWARD, placement, adUnitId, placement, reward);
        listener.onUserEarnedReward(reward);
        AdLogger.logCloseEvent(null, AdLogger.AdFormat.AD_FORMAT_REWARD, placement, adUnitId, placement);
        listener.onRewardedAdClosed();
    }

    /** For tests only: gives the manager one ad to load and show. */
    public void setFilledForTest(boolean filled) {
        this.filled = filled;
    }
}
