/*
 * Checks, through the log that Robolectric captures under the "FirebaseAnalytics" tag, two rules
 * of AdLogger: each one-day revenue level event fires once, and long parameter values are split
 * into numbered parameters. setUp clears that log and AdLogger's static taichiSp, so no test sees
 * the stored state or events of another.
 */
package com.vellaria.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdLoggerTest {

    @Before
    public void setUp() {
        // AdLogger keeps the first SharedPreferences it opened; each test starts from empty ones.
        ReflectionHelpers.setStaticField(AdLogger.class, "taichiSp", null);
        ShadowLog.clear();
    }

    private static List<String> analyticsEvents() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static long count(String eventName) {
        // Matching the name plus a space keeps one event name from counting messages whose name
        // only starts with it.
        return analyticsEvents().stream().filter(msg -> msg.startsWith(eventName + " ")).count();
    }

    @Test
    public void eachDailyRevenueLevelFiresOnce() {
        // The expected counts fit a running daily total. 0.15 passes 0.1 (Top50). Adding 0.2 makes
        // 0.35, which passes 0.2 and 0.3 (Top40, Top30). Adding 0.01 makes 0.36, still short of
        // 0.4, so Top20 never fires and Top50 is not repeated.
        AdLogger.adsLTVThreshold = new double[]{0.1, 0.2, 0.3, 0.4, 0.5};

        AdLogger.logAdRevenueCPAOneDayEvent(VellaRiaAd.applicationContext, 0.15);
        AdLogger.logAdRevenueCPAOneDayEvent(VellaRiaAd.applicationContext, 0.2);
        AdLogger.logAdRevenueCPAOneDayEvent(VellaRiaAd.applicationContext, 0.01);

        assertEquals(1, count("AdLTV_OneDay_Top50Percent"));
        assertEquals(1, count("AdLTV_OneDay_Top40Percent"));
        assertEquals(1, count("AdLTV_OneDay_Top30Percent"));
        assertEquals(0, count("AdLTV_OneDay_Top20Percent"));
    }

    @Test
    public void longValuesAreSplitIntoNumberedParameters() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            value.append(i % 10);
        }

        // The 250 digits are expected as "ref" with characters 0 to 99, "ref1" with 100 to 199,
        // and "ref2" with the last 50.
        AdLogger.logEvent("ref_event", Pair.create("ref", value.toString()));

        String event = analyticsEvents().get(0);
        assertTrue(event, event.contains("ref1=" + value.substring(100, 200)));
        assertTrue(event, event.contains("ref2=" + value.substring(200)));
        // The trailing comma proves that "ref" ends after exactly 100 characters and another
        // parameter follows.
        assertTrue(event, event.contains("ref=" + value.substring(0, 100) + ","));
    }
}
