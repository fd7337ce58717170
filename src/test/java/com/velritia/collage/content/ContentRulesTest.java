package com.velritia.collage.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.velritia.collage.App;
import com.velritia.collage.TestServer;
import com.velritia.collage.filter.FilterGroupInfo;
import com.velritia.collage.filter.FilterInfo;
import com.velritia.collage.filter.FilterJsonParser;
import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.helpr.GroupResParser;
import com.velritia.collage.segment.info.ParseSpriteInfoHelpr;
import com.velritia.collage.stickers.helpr.StickerCategoryParser;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.util.io.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rating.AppLaunchTracker;

@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    @Before
    public void setUp() {
        TestServer.resetContent();
    }

    private static String asset(String name) {
        return FileUtils.readAsset(App.getContext(), name);
    }

    @Test
    public void stickerListsReadTheGroupShapeThatGroupResParserReadsToo() throws Exception {
        List<StickerCategoryInfo> lists = StickerCategoryParser.parse(asset("json_home_sticker_config.json"));

        assertEquals(GroupResParser.parseStickerGroups(asset("json_home_sticker_config.json")).get(1).groupId, lists.get(1).listId);
        assertEquals(3, lists.get(1).listArray.size());
        assertEquals("stickers/101/src.png", lists.get(1).listArray.get(0).src);
        assertEquals("Emoji", StickerCategoryParser.parseStickerType(new JSONArray(asset("sticker_json.json")).getJSONObject(1)).typeNameEN);
        // Bundled stickers are ready without a download.
        assertTrue(StickerManager.getInstance().isDownloaded(lists.get(0).listArray.get(0).resId));
        assertFalse(StickerManager.getInstance().isDownloaded(101));
    }

    @Test
    public void filterConfigGivesColourFiltersGlitchesAndAnOriginalPerGroup() throws Exception {
        List<FilterGroupInfo> groups = FilterJsonParser.parseGroups(new JSONObject(asset("json_filters_config.json")));
        FilterInfo original = groups.get(0).items.get(0);
        FilterInfo warm = groups.get(0).items.get(1);
        FilterInfo glitch = FilterManager.getInstance().getGroupInfo(109).items.get(1);

        assertTrue(original.getCommonFilterInfo().e);
        assertFalse(warm.getCommonFilterInfo().e);
        assertNull(warm.getGlitchProgram(1f));
        assertEquals(109, glitch.getGroupId());
        assertNull(glitch.getCommonFilterInfo());
        assertEquals(glitch.shift / 2, glitch.getGlitchProgram(0.5f).shift, 1e-6);
        assertTrue(FilterManager.getInstance().isGroupAvailable(101));
        assertFalse(FilterManager.getInstance().isGroupAvailable(102));
        FilterManager.getInstance().makeAvailable(102);
        assertTrue(FilterManager.getInstance().isGroupAvailable(102));
    }

    @Test
    public void brokenJsonGivesNoContent() throws Exception {
        assertNull(FilterJsonParser.parseGroups(new JSONObject("{\"groups\": 3}")));
        assertNull(ParseSpriteInfoHelpr.parseSpriteListInfo("[{\"listName\": "));
        assertEquals(2, ParseSpriteInfoHelpr.parseSpriteListInfo(asset("json_neo_config.json")).size());
        try {
            StickerCategoryParser.parse("[{\"groupId\": ");
            throw new AssertionError("broken sticker lists must throw to their callers' catch");
        } catch (RuntimeException expected) {
            // The callers parse inside try.
        }
    }

    @Test
    public void defaultPosterForEachPhotoCountHoldsThatManyMasksInsideTheTemplate() {
        for (int count = 1; count <= 9; count++) {
            TPhotoComposeInfo poster = PosterManager.getInstance().getDefaultPosterInfo(count);
            assertEquals(count, poster.imageCount);
            assertEquals(count, poster.masks.length);
            Rect canvas = new Rect(0, 0, poster.width, poster.height);
            for (int i = 0; i < count; i++) {
                int[] m = poster.masks[i];
                Rect mask = new Rect(m[0], m[1], m[0] + m[2], m[1] + m[3]);
                assertTrue(canvas.contains(mask));
                for (int j = 0; j < i; j++) {
                    int[] o = poster.masks[j];
                    assertFalse(count + " photos overlap", Rect.intersects(mask, new Rect(o[0], o[1], o[0] + o[2], o[1] + o[3])));
                }
            }
            assertEquals(poster, PosterManager.getInstance().getPosterInfos(count).get(0));
            assertNotNull(poster.getIconBitmap());
        }
    }

    @Test
    public void vipAndRateMarksLastUntilTheAdOrTheRateFlowUnlocks() {
        TPhotoComposeInfo poster = new TPhotoComposeInfo();
        poster.resId = 7501;
        poster.vip = true;
        poster.rate = true;

        assertTrue(poster.isVip());
        assertTrue(poster.needRate());
        AdUnlockManager.getInstance().addPosterResAdId(7501);
        AppLaunchTracker.RateFlow.markPrompted(App.getContext());

        assertFalse(poster.isVip());
        assertFalse(poster.needRate());
    }

    @Test
    public void bundledFontIsReadyWithItsOwnTypeface() {
        assertTrue(TextFontManager.getInstance().isFontReady(TextFontManager.getInstance().findByName("DejaVu Sans Mono")));
        assertNotNull(TextFontManager.getTypeface(App.getContext(), TextFontManager.getInstance().getFontInfo(1)));
    }
}
