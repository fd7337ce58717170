package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ad service's reward value (see README).
 */
public interface RewardItem {

    int getAmount();

    String getType();
}
