/*
 * Checks that GroupResParser turns a JSON array of groups into GroupBaseInfo lists. Sticker groups
 * get groupType 0, items keep a given icon, and an item without one gets an icon URL built from
 * its resId. Empty text or a non-array input gives null, not an empty list.
 */
package com.velritia.collage.helpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velritia.collage.model.BaseResInfo;
import com.velritia.collage.model.GroupBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupResParserTest {

    /**
     * One group with two items: resId 3 carries an icon and resId 4 does not, so the second item
     * exercises the derived icon.
     */
    private static final String GROUPS = "[{\"groupId\":7,\"groupName\":\"Fun\",\"items\":[{\"resId\":3,\"icon\":\"a.png\"},{\"resId\":4}]}]";

    @Test
    public void stickerGroupsAreTypeZeroAndMissingIconsGetTheStickerUrl() {
        List<GroupBaseInfo<? extends BaseResInfo>> groups = GroupResParser.parseStickerGroups(GROUPS);

        assertEquals(0, groups.get(0).groupType);
        assertEquals("a.png", groups.get(0).items.get(0).icon);
        // The expected URL embeds resId 4 as "4_icon.png" inside the stickers path.
        assertEquals("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/stickers%2F4_icon.png?alt=media",
                groups.get(0).items.get(1).icon);
    }

    @Test
    public void emptyOrBrokenInputGivesNull() {
        assertNull(GroupResParser.parseStickerGroups(""));
        // "{}" is an object rather than the expected array, so compose group parsing also yields
        // null.
        assertNull(GroupResParser.parseComposeGroups("{}"));
    }
}
