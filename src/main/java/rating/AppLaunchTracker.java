/*
 * Both nested helpers read and write one private SharedPreferences file through prefs, each under
 * its own key, and save with apply, so their writes return before reaching disk.
 */
package rating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app launches and remembers whether the rate flow has run.
 */
public class AppLaunchTracker {

    private static final String PREFS_NAME = "app_launch_tracker";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static class LaunchCounter {

        private static final String KEY_LAUNCH_COUNT = "launch_count";

        public static void increment(Context context) {
            // A missing key reads as 0, so the first call stores 1.
            prefs(context).edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount(context) + 1).apply();
        }

        public static int getLaunchCount(Context context) {
            return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
        }
    }

    /**
     * markPrompted records that the rate dialog was shown; from then on the user counts as rated,
     * so the launch prompt shows once and "rate to unlock" items open.
     */
    public static class RateFlow {

        private static final String KEY_RATE_PROMPTED = "rate_prompted";

        public static boolean isRated(Context context) {
            // False until markPrompted has run once; nothing here sets the flag back to false.
            return prefs(context).getBoolean(KEY_RATE_PROMPTED, false);
        }

        public static void markPrompted(Context context) {
            prefs(context).edit().putBoolean(KEY_RATE_PROMPTED, true).apply();
        }
    }
}
