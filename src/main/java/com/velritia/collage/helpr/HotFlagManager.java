/*
 * Records, for six resource categories, which integer ids have had their flag marked as shown, and
 * reports whether an id is marked. Each category is a string of ",id," tokens held in memory and
 * written to its own PersistentCache key on every new id; the constructor reads all six back. Add
 * and check methods share one pattern per category. Access goes through a lazily created
 * singleton.
 */
package com.velritia.collage.helpr;

import android.text.TextUtils;

import com.velritia.collage.App;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.cache.PersistentCache;

import java.util.Locale;

import converter.StringConverter;

public class HotFlagManager {

    private static final String PATTERN_FLAG_KEY = "key_pattern_new_flag_show";
    private static final String PIPRES_FLAG_KEY = "key_pipres_new_flag_show";
    private static final String FILTER_FLAG_KEY = "key_filter_new_flag_show";
    private static final String STICKER_FLAG_KEY = "key_sticker_new_flag_show";
    private static final String FONT_FLAG_KEY = "key_font_new_flag_show";
    private static final String POSTER_FLAG_KEY = "key_poster_new_flag_show";

    /**
     * volatile makes the double-checked read in getInstance see a fully constructed instance.
     */
    private static volatile HotFlagManager instance;

    /**
     * ",id," tokens concatenated: 7 then 70 give ",7,,70,". A field may be null after the
     * constructor if the cache returns null, which the add and check methods tolerate.
     */
    private String patternFlagIds = "";
    private String pipResFlagIds = "";
    private String filterFlagIds = "";
    private String stickerFlagIds = "";
    private String fontFlagIds = "";
    private String posterFlagIds = "";

    private PersistentCache cache = null;

    public static HotFlagManager getInstance() {
        if (instance == null) {
            synchronized (HotFlagManager.class) {
                if (instance == null) {
                    instance = new HotFlagManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads happen in declaration order inside one try, so if a read throws, the fields already
     * read keep their values and the rest stay "".
     */
    public HotFlagManager() {
        cache = new PersistentCache(App.getContext(), "HotFlagShowManager");
        try {
            patternFlagIds = cache.get(PATTERN_FLAG_KEY, new StringConverter());
            pipResFlagIds = cache.get(PIPRES_FLAG_KEY, new StringConverter());
            filterFlagIds = cache.get(FILTER_FLAG_KEY, new StringConverter());
            stickerFlagIds = cache.get(STICKER_FLAG_KEY, new StringConverter());
            fontFlagIds = cache.get(FONT_FLAG_KEY, new StringConverter());
            posterFlagIds = cache.get(POSTER_FLAG_KEY, new StringConverter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id already present is a no-op and skips the cache write. The surrounding commas stop
     * partial matches: with ",70," stored, adding 7 searches for ",7," and appends it.
     */
    public void addFilterNewFlag(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (filterFlagIds == null) {
            filterFlagIds = "";
        }
        if (!filterFlagIds.contains(newId)) {
            filterFlagIds += newId;
            cache.put(FILTER_FLAG_KEY, filterFlagIds, new StringConverter());
            Logger.log("addFilterResAdId config = " + filterFlagIds);
        }
    }

    /**
     * Same scheme as addFilterNewFlag, for the font string and key.
     */
    public void addFontNewFlag(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (fontFlagIds == null) {
            fontFlagIds = "";
        }
        if (!fontFlagIds.contains(newId)) {
            fontFlagIds += newId;
            cache.put(FONT_FLAG_KEY, fontFlagIds, new StringConverter());
            Logger.log("addFontResAdId config = " + fontFlagIds);
        }
    }

    /**
     * Same scheme as addFilterNewFlag, for the pattern string and key.
     */
    public void addPatternNewFlag(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (patternFlagIds == null) {
            patternFlagIds = "";
        }
        if (!patternFlagIds.contains(newId)) {
            patternFlagIds += newId;
            cache.put(PATTERN_FLAG_KEY, patternFlagIds, new StringConverter());
            Logger.log("addPatternAdId config = " + patternFlagIds);
        }
    }

    /**
     * Same scheme as addFilterNewFlag, for the pip resource string and key.
     */
    public void addPipResNewFlag(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (pipResFlagIds == null) {
            pipResFlagIds = "";
        }
        if (!pipResFlagIds.contains(newId)) {
            pipResFlagIds += newId;
            cache.put(PIPRES_FLAG_KEY, pipResFlagIds, new StringConverter());
            Logger.log("addPipResAdId config = " + pipResFlagIds);
        }
    }

    /**
     * Same scheme as addFilterNewFlag, for the poster string and key.
     */
    public void addPosterNewFlag(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (posterFlagIds == null) {
            posterFlagIds = "";
        }
        if (!posterFlagIds.contains(newId)) {
            posterFlagIds += newId;
            cache.put(POSTER_FLAG_KEY, posterFlagIds, new StringConverter());
            Logger.log("addPosterResAdId config = " + posterFlagIds);
        }
    }

    /**
     * Same scheme as addFilterNewFlag, for the sticker string and key.
     */
    public void addStickerNewFlag(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (stickerFlagIds == null) {
            stickerFlagIds = "";
        }
        if (!stickerFlagIds.contains(newId)) {
            stickerFlagIds += newId;
            cache.put(STICKER_FLAG_KEY, stickerFlagIds, new StringConverter());
            Logger.log("addStickerResAdId config = " + stickerFlagIds);
        }
    }

    /**
     * A null or empty string returns false, since TextUtils.isEmpty covers null. Otherwise the
     * whole ",id," token must be present: with ",70," stored, resId 7 gives false.
     */
    public boolean isFilterFlagShown(int resId) {
        return !TextUtils.isEmpty(filterFlagIds) && filterFlagIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check as isFilterFlagShown, against the font string.
     */
    public boolean isFontFlagShown(int resId) {
        return !TextUtils.isEmpty(fontFlagIds) && fontFlagIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check, against the pattern string.
     */
    public boolean isPatternFlagShown(int resId) {
        return !TextUtils.isEmpty(patternFlagIds) && patternFlagIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check, against the pip resource string.
     */
    public boolean isPipResFlagShown(int resId) {
        return !TextUtils.isEmpty(pipResFlagIds) && pipResFlagIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check, against the poster string.
     */
    public boolean isPosterFlagShown(int resId) {
        return !TextUtils.isEmpty(posterFlagIds) && posterFlagIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check, against the sticker string.
     */
    public boolean isStickerFlagShown(int resId) {
        return !TextUtils.isEmpty(stickerFlagIds) && stickerFlagIds.contains(String.format(Locale.US, ",%d,", resId));
    }

}
