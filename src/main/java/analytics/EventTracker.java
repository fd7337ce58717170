/*
 * Sends named events to Firebase Analytics through the context that App holds, either with no
 * parameters or with one string parameter, so App.onCreate must have run before either call.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velritia.collage.App;

/**
 * App events sent to analytics.
 */
public class EventTracker {

    public static void logEvent(String event) {
        FirebaseAnalytics.getInstance(App.getContext()).logEvent(event, new Bundle());
    }

    public static void logEvent(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        FirebaseAnalytics.getInstance(App.getContext()).logEvent(event, bundle);
    }
}
