/*
 * Checks content rules that need no server: each parser's answer to broken JSON, and the default
 * poster layout for one to nine photos. Content managers are reset before each test so no cached
 * state carries over.
 */
package com.velritia.collage.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.velritia.collage.App;
import com.velritia.collage.TestServer;
import com.velritia.collage.filter.FilterJsonParser;
import com.velritia.collage.segment.info.ParseSpriteInfoHelpr;
import com.velritia.collage.stickers.helpr.StickerCategoryParser;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.util.io.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void brokenJsonGivesNoContent() throws Exception {
        // A "groups" value that is not an array gives null instead of an empty list.
        assertNull(FilterJsonParser.parseGroups(new JSONObject("{\"groups\": 3}")));
        assertNull(ParseSpriteInfoHelpr.parseSpriteListInfo("[{\"listName\": "));
        // The bundled asset shows that the same parser still reads well-formed lists, two of them
        // here.
        assertEquals(2, ParseSpriteInfoHelpr.parseSpriteListInfo(asset("json_neo_config.json")).size());
        try {
            // Unlike the other parsers, the sticker parser throws on broken text, so this branch
            // fails the test when no exception comes.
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
                // Masks are {x, y, width, height}: {10, 20, 100, 50} becomes Rect(10, 20, 110,
                // 70).
                Rect mask = new Rect(m[0], m[1], m[0] + m[2], m[1] + m[3]);
                assertTrue(canvas.contains(mask));
                for (int j = 0; j < i; j++) {
                    int[] o = poster.masks[j];
                    // Rect.intersects uses strict comparisons, so masks that only share an edge
                    // still pass.
                    assertFalse(count + " photos overlap", Rect.intersects(mask, new Rect(o[0], o[1], o[0] + o[2], o[1] + o[3])));
                }
            }
            // The default poster must be equal to the first poster listed for that count.
            assertEquals(poster, PosterManager.getInstance().getPosterInfos(count).get(0));
            assertNotNull(poster.getIconBitmap());
        }
    }
}
