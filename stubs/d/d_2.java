/*
 * Every report method here only writes a label and its arguments to the Android log under the tag
 * "AdReport" and sends nothing anywhere. a() returns a fresh random UUID string on each call.
 */
package d;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ad-report analytics SDK's report calls (see README; names kept as called):
 * each call is written to the log under the tag "AdReport".
 */
public class d_2 {

    private static void report(String call, Object... args) {
        Log.i("AdReport", call + " " + Arrays.toString(args));
    }

    /** Load begins. */
    public static void F(String adUnit, c_2 type, b_2 platform, String seq) {
        report("loadBegin", adUnit, type, platform, seq);
    }

    /** Load ends. */
    public static void O(String adUnit, c_2 type, b_2 platform, long duration, boolean success, String seq, int errorCode,
                         String errorMessage, Map<String, Object> properties, a_2 mediation, String mediationId) {
        report("loadEnd", adUnit, type, platform, duration, success, seq, errorCode, errorMessage, properties, mediation, mediationId);
    }

    /** Shown. */
    public static void f0(String adUnit, c_2 type, b_2 platform, String placement, String seq, Map<String, Object> properties,
                          String entrance, a_2 mediation, String mediationId) {
        report("show", adUnit, type, platform, placement, seq, properties, entrance, mediation, mediationId);
    }

    /** About to show. */
    public static void p0(String adUnit, c_2 type, b_2 platform, String placement, String seq, Map<String, Object> properties,
                          String entrance, a_2 mediation, String mediationId) {
        report("toShow", adUnit, type, platform, placement, seq, properties, entrance, mediation, mediationId);
    }

    /** Show failed. */
    public static void k0(String adUnit, c_2 type, b_2 platform, String placement, String seq, int errorCode, String errorMessage,
                          Map<String, Object> properties, String entrance, a_2 mediation, String mediationId) {
        report("showFailed", adUnit, type, platform, placement, seq, errorCode, errorMessage, properties, entrance, mediation, mediationId);
    }

    /** Clicked. */
    public static void f(String adUnit, c_2 type, b_2 platform, String placement, String seq, Map<String, Object> properties,
                         String entrance, a_2 mediation, String mediationId) {
        report("click", adUnit, type, platform, placement, seq, properties, entrance, mediation, mediationId);
    }

    /** Conversion by click. */
    public static void p(String adUnit, c_2 type, b_2 platform, String placement, String seq, Map<String, Object> properties,
                         String entrance, a_2 mediation, String mediationId) {
        report("conversionByClick", adUnit, type, platform, placement, seq, properties, entrance, mediation, mediationId);
    }

    /** Closed. */
    public static void k(String adUnit, c_2 type, b_2 platform, String placement, String seq, Map<String, Object> properties,
                         String entrance, a_2 mediation, String mediationId) {
        report("close", adUnit, type, platform, placement, seq, properties, entrance, mediation, mediationId);
    }

    /** Rewarded. */
    public static void a0(String adUnit, c_2 type, b_2 platform, String placement, String seq, Map<String, Object> properties,
                          String entrance, a_2 mediation, String mediationId) {
        report("rewarded", adUnit, type, platform, placement, seq, properties, entrance, mediation, mediationId);
    }

    /** Conversion by reward. */
    public static void z(String adUnit, c_2 type, b_2 platform, String placement, String seq, Map<String, Object> properties,
                         String entrance, a_2 mediation, String mediationId) {
        report("conversionByRewarded", adUnit, type, platform, placement, seq, properties, entrance, mediation, mediationId);
    }

    /** Paid. */
    public static void T(String adUnit, c_2 type, b_2 platform, String location, String seq, double value, String currency,
                         String precision, Map<String, Object> properties, String entrance, a_2 mediation, String mediationId) {
        report("paid", adUnit, type, platform, location, seq, value, currency, precision, properties, entrance, mediation, mediationId);
    }

    /** A new sequence id. */
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
