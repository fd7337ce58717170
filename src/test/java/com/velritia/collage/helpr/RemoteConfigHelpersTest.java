/*
 * Exercises AppPromoteHelper and BannerConfigHelper against configs served by TestServer. Each
 * remote value is a JSON document quoted as a string inside the served object, so both helpers
 * parse twice: once for the config, once for the value. Callbacks run only after
 * TestServer.idle(), which is why loadRateAlertConfig is called after idle in the first test.
 */
package com.velritia.collage.helpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velritia.collage.TestServer;
import com.velritia.collage.model.BannerModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelpersTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        TestServer.offline();
    }

    @Test
    public void promotedAppIsReadAndARateAlertOfZeroTurnsPromotionOff() throws Exception {
        // The icon list holds an empty entry between "i1" and "i2"; the count of 2 below shows
        // empty icons are dropped.
        String promote = "{\"appUrl\":\"market://details?id=a.b\",\"appName\":\"Other\",\"appIcons\":[\"i1\",\"\",\"i2\"]}";
        TestServer.serve(server.getRoot(), "{\"app_ad_promote_collage2\":" + JSONObject.quote(promote) + ",\"rate_alert_config_collage2\":\"0\"}");
        AppPromoteHelper helper = new AppPromoteHelper();
        // A one-element array lets the lambda set a flag from inside the callback.
        boolean[] loaded = {false};

        helper.fetchConfig(() -> loaded[0] = true);
        TestServer.idle();
        helper.loadRateAlertConfig();

        assertTrue(loaded[0]);
        assertEquals("market://details?id=a.b", helper.getAppUrl());
        assertEquals(2, helper.getIconCount());
        // Index 5 is past the two icons yet still returns "i1", so an out-of-range index does not
        // throw.
        assertEquals("i1", helper.getIcon(5));
        // A rate alert value of "0" switches promoteEnabled off.
        assertFalse(helper.promoteEnabled);
    }

    @Test
    public void promotedAppWithAMissingKeyIsNotReported() throws Exception {
        TestServer.serve(server.getRoot(), "{\"app_ad_promote_collage2\":" + JSONObject.quote("{\"appUrl\":\"u\"}") + "}");
        AppPromoteHelper helper = new AppPromoteHelper();
        boolean[] loaded = {false};

        helper.fetchConfig(() -> loaded[0] = true);
        TestServer.idle();

        // The promoted app lacks appName and appIcons, and the callback is never called for it.
        assertFalse(loaded[0]);
    }

    @Test
    public void bannersKeepOnlyVersionsThisAppSupports() throws Exception {
        // Two banners with versionCode 1 and 99; only 1 reaches the listener, so 99 is beyond what
        // this build accepts.
        TestServer.serve(server.getRoot(), "{\"json_banner_editor\":" + JSONObject.quote("[{\"versionCode\":1},{\"versionCode\":99}]") + "}");
        List<BannerModel> received = new ArrayList<>();

        BannerConfigHelper.getInstance().fetchBanners(banners -> {
            received.addAll(banners);
            return true;
        });
        TestServer.idle();

        assertEquals(1, received.size());
        assertEquals(1, received.get(0).getVersionCode());
    }
}
