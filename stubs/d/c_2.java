package d;

/**
 * Stand-in for the ad-report analytics SDK's ad type (see README; name kept as called).
 */
public enum c_2 {
    BANNER, NATIVE, INTERSTITIAL, APP_OPEN, REWARDED, REWARDED_INTERSTITIAL
}
