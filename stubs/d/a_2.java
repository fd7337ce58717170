package d;

/**
 * Stand-in for the ad-report analytics SDK's mediation kind (see README; name kept as called).
 */
public enum a_2 {
    ADMOB
}
