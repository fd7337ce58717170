/*
 * Remembers, for six resource categories, which integer resource ids have been marked, and answers
 * whether a given id is marked. Each category is one string of comma-wrapped ids held in memory
 * and written to a PersistentCache under its own key on every new addition; the constructor reads
 * all six back. The add and check methods of every category follow one pattern and differ only in
 * field and key. The class is a lazily created singleton.
 */
package com.velritia.collage.helpr;

import android.text.TextUtils;

import com.velritia.collage.App;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.cache.PersistentCache;

import java.util.Locale;

import converter.StringConverter;

public class AdUnlockManager {

    /**
     * Cache keys for the six id strings; renaming one makes ids already stored under the old name
     * unreadable here.
     */
    private static final String PATTERN_AD_UNLOCK_KEY = "key_pattern_ad_unlock";
    private static final String PIPRES_AD_UNLOCK_KEY = "key_pipres_ad_unlock";
    private static final String FILTER_AD_UNLOCK_KEY = "key_filter_ad_unlock";
    private static final String STICKER_AD_UNLOCK_KEY = "key_sticker_ad_unlock";
    private static final String FONT_AD_UNLOCK_KEY = "key_font_ad_unlock";
    private static final String POSTER_AD_UNLOCK_KEY = "key_poster_ad_unlock";


    private static AdUnlockManager instance;

    /**
     * Each string is a concatenation of ",id," tokens: ids 3 then 12 give ",3,,12,". A field may
     * be null after the constructor if the cache returns null, which the add and check methods
     * tolerate.
     */
    private String patternAdIds = "";
    private String pipResAdIds = "";
    private String filterAdIds = "";
    private String stickerAdIds = "";
    private String fontAdIds = "";
    private String posterAdIds = "";


    private PersistentCache cache = null;



    public static AdUnlockManager getInstance() {
        if (instance == null) {
            synchronized (AdUnlockManager.class) {
                if (instance == null) {
                    instance = new AdUnlockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads happen in declaration order inside one try, so if a read throws, the fields already
     * read keep their values and the rest stay "".
     */
    public AdUnlockManager() {
        cache = new PersistentCache(App.getContext(), "AdUnlockManager");
        try {
            patternAdIds = cache.get(PATTERN_AD_UNLOCK_KEY, new StringConverter());
            pipResAdIds = cache.get(PIPRES_AD_UNLOCK_KEY, new StringConverter());
            filterAdIds = cache.get(FILTER_AD_UNLOCK_KEY, new StringConverter());
            stickerAdIds = cache.get(STICKER_AD_UNLOCK_KEY, new StringConverter());
            fontAdIds = cache.get(FONT_AD_UNLOCK_KEY, new StringConverter());
            posterAdIds = cache.get(POSTER_AD_UNLOCK_KEY, new StringConverter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Wrapping the id in commas makes contains match whole ids only: with ",12," stored, adding 1
     * searches for ",1,", finds nothing and appends it. An id already present is a no-op, so the
     * cache is written only when the string changes.
     */
    public void addFilterResAdId(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (filterAdIds == null) {
            filterAdIds = "";
        }
        if (!filterAdIds.contains(newId)) {
            filterAdIds += newId;
            cache.put(FILTER_AD_UNLOCK_KEY, filterAdIds, new StringConverter());
            Logger.log("addFilterResAdId config = " + filterAdIds);
        }
    }

    /**
     * Same scheme as addFilterResAdId, for the font string and key.
     */
    public void addFontResAdId(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (fontAdIds == null) {
            fontAdIds = "";
        }
        if (!fontAdIds.contains(newId)) {
            fontAdIds += newId;
            cache.put(FONT_AD_UNLOCK_KEY, fontAdIds, new StringConverter());
            Logger.log("addFontResAdId config = " + fontAdIds);
        }
    }

    /**
     * Same scheme as addFilterResAdId, for the pattern string and key.
     */
    public void addPatternAdId(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (patternAdIds == null) {
            patternAdIds = "";
        }
        if (!patternAdIds.contains(newId)) {
            patternAdIds += newId;
            cache.put(PATTERN_AD_UNLOCK_KEY, patternAdIds, new StringConverter());
            Logger.log("addPatternAdId config = " + patternAdIds);
        }
    }


    /**
     * Same scheme as addFilterResAdId, for the pip resource string and key.
     */
    public void addPipResAdId(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (pipResAdIds == null) {
            pipResAdIds = "";
        }
        if (!pipResAdIds.contains(newId)) {
            pipResAdIds += newId;
            cache.put(PIPRES_AD_UNLOCK_KEY, pipResAdIds, new StringConverter());
            Logger.log("addPipResAdId config = " + pipResAdIds);
        }
    }

    /**
     * Same scheme as addFilterResAdId, for the poster string and key.
     */
    public void addPosterResAdId(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (posterAdIds == null) {
            posterAdIds = "";
        }
        if (!posterAdIds.contains(newId)) {
            posterAdIds += newId;
            cache.put(POSTER_AD_UNLOCK_KEY, posterAdIds, new StringConverter());
            Logger.log("addPosterResAdId config = " + posterAdIds);
        }
    }

    /**
     * Same scheme as addFilterResAdId, for the sticker string and key.
     */
    public void addStickerResAdId(int id) {
        String newId = String.format(Locale.US, ",%d,", id);
        if (stickerAdIds == null) {
            stickerAdIds = "";
        }
        if (!stickerAdIds.contains(newId)) {
            stickerAdIds += newId;
            cache.put(STICKER_AD_UNLOCK_KEY, stickerAdIds, new StringConverter());
            Logger.log("addStickerResAdId config = " + stickerAdIds);
        }
    }

    /**
     * TextUtils.isEmpty is true for null, so a null or empty string returns false before contains
     * runs. With ",5," stored, resId 5 gives true and resId 55 searches for ",55," and gives
     * false.
     */
    public boolean isFilterUnlocked(int resId) {
        return !TextUtils.isEmpty(filterAdIds) && filterAdIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check as isFilterUnlocked, against the font string.
     */
    public boolean isFontUnlocked(int resId) {
        return !TextUtils.isEmpty(fontAdIds) && fontAdIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check, against the pattern string.
     */
    public boolean isPatternUnlocked(int resId) {
        return !TextUtils.isEmpty(patternAdIds) && patternAdIds.contains(String.format(Locale.US, ",%d,", resId));
    }


    /**
     * Same whole-token check, against the pip resource string.
     */
    public boolean isPipResUnlocked(int resId) {
        return !TextUtils.isEmpty(pipResAdIds) && pipResAdIds.contains(String.format(Locale.US, ",%d,", resId));
    }


    /**
     * Same whole-token check, against the poster string.
     */
    public boolean isPosterUnlocked(int resId) {
        return !TextUtils.isEmpty(posterAdIds) && posterAdIds.contains(String.format(Locale.US, ",%d,", resId));
    }

    /**
     * Same whole-token check, against the sticker string.
     */
    public boolean isStickerUnlocked(int resId) {
        return !TextUtils.isEmpty(stickerAdIds) && stickerAdIds.contains(String.format(Locale.US, ",%d,", resId));
    }

}
