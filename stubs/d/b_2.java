package d;

/**
 * Stand-in for the ad-report analytics SDK's ad platform (see README; name kept as called).
 */
public enum b_2 {
    ADMOB
}
