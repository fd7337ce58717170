/*
 * Turns JSON strings into lists of resource groups with Gson, one static method per item type,
 * each returning null for an empty string or when parsing throws. Pattern and sticker parsing then
 * set each group's groupType and fill image links for items from the group id or resource id.
 * Compose groups come back as parsed. getInstance creates a singleton, though every parse method
 * is static.
 */
package com.velritia.collage.helpr;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velritia.collage.model.BaseJson;
import com.velritia.collage.model.BaseResInfo;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;

import java.util.List;

public class GroupResParser {

    private static GroupResParser instance;

    public static GroupResParser getInstance() {
        if (instance == null) {
            synchronized (GroupResParser.class) {
                if (instance == null) {
                    instance = new GroupResParser();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null on empty input or a parse error.
     */
    public static List<GroupBaseInfo> parseGroups(String jsonString) {
        List<GroupBaseInfo> list = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                list = BaseJson.get().toList(jsonString, GroupBaseInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The TypeToken fixes the item type to PatternInfo. The list is assigned before
     * post-processing, so if a later step throws (for example on a group whose items is null), the
     * catch still returns the list with the earlier groups already updated.
     */
    public static List<GroupBaseInfo<? extends BaseResInfo>> parsePatternGroups(String jsonString) {
        List<GroupBaseInfo<? extends BaseResInfo>> list = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                list = new Gson().fromJson(jsonString, new TypeToken<List<GroupBaseInfo<PatternInfo>>>() {
                }.getType());
                if (list != null) {
                    for (GroupBaseInfo<? extends BaseResInfo> group : list) {
                        group.groupType = 2;
                        for (BaseResInfo baseInfo : group.items) {
                            if (!TextUtils.isEmpty(baseInfo.icon)) {
                                // %% yields a literal percent, so each %%2F becomes an encoded
                                // slash in the object path, and the group id and icon name fill
                                // the two %s slots. Only items with an icon get a previewUrl.
                                baseInfo.previewUrl = String.format("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/pattern%%2Fsmall_icons%%2F%s%%2F%s?alt=media", group.groupId, baseInfo.icon);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * No post-processing: groupType and item fields stay as Gson set them.
     */
    public static List<GroupBaseInfo<? extends BaseResInfo>> parseComposeGroups(String jsonString) {
        List<GroupBaseInfo<? extends BaseResInfo>> list = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                list = new Gson().fromJson(jsonString, new TypeToken<List<GroupBaseInfo<TPhotoComposeInfo>>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<GroupBaseInfo<? extends BaseResInfo>> parseStickerGroups(String jsonString) {
        List<GroupBaseInfo<? extends BaseResInfo>> list = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                list = new Gson().fromJson(jsonString, new TypeToken<List<GroupBaseInfo<StickerInfo>>>() {
                }.getType());
                if (list != null) {
                    for (GroupBaseInfo<? extends BaseResInfo> group : list) {
                        group.groupType = 0;
                        for (BaseResInfo baseInfo : group.items) {
                            // Only items without an icon get one, built from the resource id:
                            // resId 12 gives a path ending "stickers%2F12_icon.png". "%2F" is
                            // passed as an argument so the formatter does not read it as a format
                            // code. Existing icons are kept.
                            if (TextUtils.isEmpty(baseInfo.icon)) {
                                baseInfo.icon = String.format("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/stickers%s%d_icon.png?alt=media", "%2F", baseInfo.resId);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
