/*
 * Holds the downloaded neon sprites in a lazily created instance that reads them once at creation,
 * and hands out a FileCache that names the neon folder. add and getInfoById lock the instance, and
 * add skips a sprite whose resId is already held.
 */
package com.velritia.collage.segment.info;

import com.velritia.collage.App;
import com.velritia.collage.util.io.FileUtils;

import java.io.File;
import java.util.List;

/**
 * The neon sprites downloaded to the device (files/neon/&lt;resId&gt;/) and the folder that also
 * holds the segmentation model.
 */
public class SpriteInfoManager {

    static final String KIND = "neon";

    /** The folder of the neon files. */
    public static class FileCache {
        public String getCachePath() {
            // The folder is created on every call, so callers may write into the returned path at
            // once. The mkdirs result is not checked, and it is also false when the folder already
            // exists.
            File dir = new File(App.getContext().getFilesDir(), KIND);
            dir.mkdirs();
            return dir.getPath();
        }
    }

    private static SpriteInfoManager instance;

    private final FileCache fileCache = new FileCache();
    private final List<SpriteInfo> sprites;

    public static synchronized SpriteInfoManager getInstance() {
        if (instance == null) {
            instance = new SpriteInfoManager();
        }
        return instance;
    }

    private SpriteInfoManager() {
        sprites = FileUtils.loadInfos(KIND, SpriteInfo.class);
    }

    synchronized void add(SpriteInfo info) {
        if (getInfoById(info.resId) == null) {
            sprites.add(info);
        }
    }

    /** The downloaded sprite with that id, or null. */
    public synchronized SpriteInfo getInfoById(int resId) {
        for (SpriteInfo info : sprites) {
            if (info.resId == resId) {
                return info;
            }
        }
        return null;
    }

    public FileCache getFileCache() {
        return fileCache;
    }
}
