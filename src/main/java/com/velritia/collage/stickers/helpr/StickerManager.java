/*
 * Combines an in-memory map of ready stickers, keyed by resId, with three id lists kept in
 * SharedPreferences: downloaded ids, recently used ids as one comma-joined string, and ids already
 * seen. The constructor seeds the map with the bundled asset stickers only. Downloaded stickers
 * enter the map through addSticker, or getStickerById rebuilds them on demand from their files.
 * The recent and downloaded lists are built from the stored ids through getStickerById, skipping
 * ids whose files are gone.
 */
package com.velritia.collage.stickers.helpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velritia.collage.App;
import com.velritia.collage.model.EResType;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.stickers.info.StickerTypeInfo;
import com.velritia.collage.util.io.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stickers on the device: the bundled ones of json_home_sticker_config.json and the
 * downloaded ones (their images in files/stickers/&lt;resId&gt;/), plus the recently used list and
 * the stickers already seen in the library. The id sets are kept across launches.
 */
public class StickerManager {

    private static final String KEY_DOWNLOADED = "downloaded";
    private static final String KEY_RECENT = "recent";
    private static final String KEY_NOT_NEW = "not_new";
    private static final int RECENT_LIST_ID = -1;
    private static final int DOWNLOADED_LIST_ID = -2;

    private static StickerManager instance;

    private final SharedPreferences prefs;
    /**
     * Holds bundled stickers from the start and other stickers once added or loaded, so a miss
     * here does not mean the sticker is absent.
     */
    private final Map<Integer, StickerInfo> stickers = new HashMap<>();
    /**
     * Cached after the first getRecentCategory call, so later addRecent calls do not change it.
     */
    private StickerCategoryInfo recentCategory;

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    private StickerManager() {
        prefs = App.getContext().getSharedPreferences("sticker_manager", Context.MODE_PRIVATE);
        try {
            // Any failure reading or parsing the asset is caught and printed, leaving the map
            // without bundled stickers. That includes iterating the null that parse returns for
            // empty text.
            for (StickerCategoryInfo category : StickerCategoryParser.parse(FileUtils.readAsset(App.getContext(), "json_home_sticker_config.json"))) {
                for (StickerInfo info : category.listArray) {
                    if (info.getResType() == EResType.ASSET) {
                        stickers.put(info.resId, info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Set<String> ids(String key) {
        // The set from getStringSet must not be changed in place, so a copy is returned. Callers
        // add to the copy and write it back.
        return new HashSet<>(prefs.getStringSet(key, Collections.emptySet()));
    }

    /** Bundled, or downloaded and marked so. */
    public boolean isDownloaded(int resId) {
        StickerInfo info = stickers.get(resId);
        return (info != null && info.getResType() == EResType.ASSET) || ids(KEY_DOWNLOADED).contains(String.valueOf(resId));
    }

    public void markDownloaded(int resId) {
        Set<String> downloaded = ids(KEY_DOWNLOADED);
        downloaded.add(String.valueOf(resId));
        // apply writes to disk in the background, but later reads of prefs see the new set at
        // once.
        prefs.edit().putStringSet(KEY_DOWNLOADED, downloaded).apply();
    }

    /** Keeps a sticker ready for use; a downloaded one also counts as downloaded from now on. */
    public void addSticker(StickerInfo info) {
        stickers.put(info.resId, info);
        if (info.getResType() == EResType.NETWORK) {
            markDownloaded(info.resId);
        }
    }

    /** The stored sticker with its local images, or null when it is not on the device. */
    public StickerInfo getStickerById(int resId) {
        StickerInfo info = stickers.get(resId);
        // On a map miss, a marked id is rebuilt from its files and cached. If those files are
        // missing, the exception is printed and null is returned, while the id stays marked.
        if (info == null && isDownloaded(resId)) {
            try {
                info = StickerCategoryParser.getStickerInfo(resId);
                stickers.put(resId, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /** Moves the sticker to the front of the recently used ids. */
    public void addRecent(int resId) {
        List<String> recent = recentIds();
        // Removing first keeps each id only once. For example, stored "5,3" and addRecent(3) give
        // [5], then [3, 5], saved as "3,5".
        recent.remove(String.valueOf(resId));
        recent.add(0, String.valueOf(resId));
        prefs.edit().putString(KEY_RECENT, TextUtils.join(",", recent)).apply();
    }

    private List<String> recentIds() {
        String recent = prefs.getString(KEY_RECENT, "");
        // An empty string would split into one empty id, which parseInt would reject, so it maps
        // to an empty list instead.
        return recent.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(recent.split(",")));
    }

    /**
     * The "recent" list, built once from the recently used ids; the screens put newly used
     * stickers at its head themselves.
     */
    public StickerCategoryInfo getRecentCategory() {
        if (recentCategory == null) {
            recentCategory = new StickerCategoryInfo();
            recentCategory.listId = RECENT_LIST_ID;
            recentCategory.listName = "Recent";
            recentCategory.listArray = new ArrayList<>();
            for (String id : recentIds()) {
                // Ids whose sticker can no longer be found are left out of the list but stay in
                // the stored string.
                StickerInfo info = getStickerById(Integer.parseInt(id));
                if (info != null) {
                    recentCategory.listArray.add(info);
                }
            }
        }
        return recentCategory;
    }

    /** The library tab of every downloaded sticker. */
    public StickerTypeInfo getDownloadedType() {
        StickerCategoryInfo category = new StickerCategoryInfo();
        category.listId = DOWNLOADED_LIST_ID;
        category.listName = "Downloaded";
        category.listArray = new ArrayList<>();
        // The stored set has no order, so the order of the downloaded list is not defined.
        for (String id : ids(KEY_DOWNLOADED)) {
            StickerInfo info = getStickerById(Integer.parseInt(id));
            if (info != null) {
                category.listArray.add(info);
            }
        }
        StickerTypeInfo type = new StickerTypeInfo();
        type.typeNameEN = "Downloaded";
        type.typeArray = new ArrayList<>(Collections.singletonList(category));
        return type;
    }

    /** Records that the user has seen the sticker, so it no longer counts as new. */
    public void markNotNew(int resId) {
        Set<String> seen = ids(KEY_NOT_NEW);
        seen.add(String.valueOf(resId));
        prefs.edit().putStringSet(KEY_NOT_NEW, seen).apply();
    }
}
