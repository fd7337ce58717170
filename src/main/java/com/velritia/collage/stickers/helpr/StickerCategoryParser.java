/*
 * Maps the group JSON shape onto sticker lists, either from a whole array or from one library tab.
 * It also handles downloaded sticker files: verify checks that the bytes decode as an image before
 * writing them under the sticker's id, and getStickerInfo rebuilds a sticker from the icon.png and
 * src.png stored there. Parsing goes through Gson, so a missing field becomes 0 or null rather
 * than an error.
 */
package com.velritia.collage.stickers.helpr;

import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velritia.collage.model.EResType;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.stickers.info.StickerTypeInfo;
import com.velritia.collage.util.io.FileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads sticker lists, which come in the group shape (groupId, groupName, items) that
 * GroupResParser also reads, and keeps downloaded sticker files in files/stickers/&lt;resId&gt;/.
 */
public class StickerCategoryParser {

    static final String KIND = "stickers";

    /** The lists of a JSON array of groups; null for empty text. Malformed JSON throws. */
    public static ArrayList<StickerCategoryInfo> parse(String json) {
        List<GroupBaseInfo<StickerInfo>> groups = new Gson().fromJson(json, new TypeToken<List<GroupBaseInfo<StickerInfo>>>() {
        }.getType());
        if (groups == null) {
            return null;
        }
        ArrayList<StickerCategoryInfo> categories = new ArrayList<>();
        for (GroupBaseInfo<StickerInfo> group : groups) {
            StickerCategoryInfo category = new StickerCategoryInfo();
            category.listId = group.groupId;
            category.listName = group.groupName;
            // A group without items gets an empty list, so code that sizes or iterates listArray
            // needs no null check.
            category.listArray = group.items == null ? new ArrayList<>() : group.items;
            categories.add(category);
        }
        return categories;
    }

    /** A library tab: {"typeNameEN": ..., "typeArray": [groups]}. */
    public static StickerTypeInfo parseStickerType(JSONObject json) throws Exception {
        StickerTypeInfo type = new StickerTypeInfo();
        type.typeNameEN = json.getString("typeNameEN");
        // The array is turned back into text and reparsed, so its groups get the same mapping as
        // parse. A missing typeNameEN or typeArray throws JSONException.
        type.typeArray = parse(json.getJSONArray("typeArray").toString());
        return type;
    }

    /** Keeps a downloaded sticker file when it is an image; false when it is not or cannot be stored. */
    public static boolean verify(byte[] bytes, int id, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so no pixels are allocated. When the bytes are not an
        // image, outWidth is -1 and the check below rejects them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth <= 0) {
            return false;
        }
        try {
            FileUtils.write(new File(FileUtils.resDir(KIND, id), fileName), bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The downloaded sticker with its local files; throws when they are not both there. */
    public static StickerInfo getStickerInfo(int id) throws FileNotFoundException {
        File icon = new File(FileUtils.resDir(KIND, id), "icon.png");
        File src = new File(FileUtils.resDir(KIND, id), "src.png");
        if (!icon.isFile() || !src.isFile()) {
            throw new FileNotFoundException("sticker " + id + " is not downloaded");
        }
        StickerInfo info = new StickerInfo();
        info.resId = id;
        info.icon = icon.getPath();
        info.src = src.getPath();
        // NETWORK marks the sticker as downloaded, so StickerInfo.imageSource uses the local icon
        // file rather than an asset path.
        info.resType = EResType.NETWORK;
        return info;
    }
}
