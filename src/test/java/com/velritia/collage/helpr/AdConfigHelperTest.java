/*
 * Checks how AdConfigHelper reads ad unit ids from a remote config served by TestServer, where the
 * ad settings arrive as a JSON string quoted under the "collage2_ad_configs" key. After load() and
 * TestServer.idle() the helper's public fields hold the result, and the raw string is kept under
 * the "AdRemoteConfigHelpr" prefs, which serve as the fallback when the remote has no such key.
 */
package com.velritia.collage.helpr;

import static org.junit.Assert.assertEquals;

import com.velritia.collage.App;
import com.velritia.collage.TestServer;
import com.velritia.collage.util.PrefsStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigHelperTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        // Stops serving after each test so one test's config cannot reach the next.
        TestServer.offline();
    }

    @Test
    public void remoteIdsReplaceDefaultsAndAreStored() throws Exception {
        String config = "{\"banner_admob_id\":\"banner-1\",\"home_wall_admob_id\":\"\",\"ad_mob_reward\":\"\"}";
        TestServer.serve(server.getRoot(), "{\"collage2_ad_configs\":" + org.json.JSONObject.quote(config) + "}");
        AdConfigHelper helper = new AdConfigHelper();

        helper.load();
        // load() completes asynchronously; idle drains that work before the fields are read.
        TestServer.idle();

        assertEquals("banner-1", helper.bannerAdmobId);
        // The home wall id was sent empty yet keeps its default, so an empty remote value does not
        // overwrite that field.
        assertEquals("ADMOB_UNIT_ID_HOME_WALL", helper.homeWallAdmobId);
        assertEquals("", helper.rewardAdmobId);
        assertEquals(config, PrefsStore.getString(App.getContext(), "AdRemoteConfigHelpr", "collage2_ad_configs"));
    }

    @Test
    public void storedCopyIsUsedWhenTheRemoteHasNone() throws Exception {
        // The stored copy is written before the helper exists, and the served "{}" lacks the
        // config key.
        PrefsStore.putString("AdRemoteConfigHelpr", "collage2_ad_configs", "{\"save_wall_admob_id\":\"save-2\"}");
        TestServer.serve(server.getRoot(), "{}");
        AdConfigHelper helper = new AdConfigHelper();

        helper.load();
        TestServer.idle();

        assertEquals("save-2", helper.saveWallAdmobId);
    }
}
