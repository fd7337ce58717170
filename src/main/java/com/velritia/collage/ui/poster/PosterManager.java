/*
 * Holds a single in-memory list that starts with a generated grid for each photo count 1 to 9,
 * followed by the templates saved on the device, and PosterDownloadManager adds to it later. Every
 * list access is synchronized, and getPosters hands out a copy.
 */
package com.velritia.collage.ui.poster;

import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.util.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The poster templates on the device: a default grid for each photo count 1..9, and the
 * downloaded ones (files/posters/&lt;resId&gt;/).
 */
public class PosterManager {

    static final String KIND = "posters";
    /**
     * The side length in pixels of the square canvas of every default grid.
     */
    private static final int SIZE = 1080;
    private static final int GAP = 24;
    /** resId of the default template for n photos: DEFAULT_ID_BASE + n. */
    private static final int DEFAULT_ID_BASE = 9000;

    private static PosterManager instance;

    private final List<TPhotoComposeInfo> posters = new ArrayList<>();

    /**
     * Forces the constructor, which reads the saved templates from storage.
     */
    public static synchronized void init() {
        getInstance();
    }

    public static synchronized PosterManager getInstance() {
        if (instance == null) {
            instance = new PosterManager();
        }
        return instance;
    }

    private PosterManager() {
        for (int count = 1; count <= 9; count++) {
            posters.add(createGrid(count));
        }
        // Defaults are added first, so each count's default leads getPosterInfos.
        posters.addAll(FileUtils.loadInfos(KIND, TPhotoComposeInfo.class));
    }

    /** count photos in a grid of ceil(sqrt(count)) columns on a white square. */
    private static TPhotoComposeInfo createGrid(int count) {
        TPhotoComposeInfo info = new TPhotoComposeInfo();
        info.resId = DEFAULT_ID_BASE + count;
        info.imageCount = count;
        info.width = SIZE;
        info.height = SIZE;
        info.bgColor = "#FFFFFF";
        // For 5 photos: 3 columns and 2 rows, cells (1080 - 96) / 3 = 328 wide and (1080 - 72) / 2
        // = 504 high.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (double) columns);
        int cellWidth = (SIZE - GAP * (columns + 1)) / columns;
        int cellHeight = (SIZE - GAP * (rows + 1)) / rows;
        info.masks = new int[count][];
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // The last row's photos are centred when it is not full.
            int inRow = row == rows - 1 ? count - row * columns : columns;
            // For 5 photos the last row holds 2, so left = (1080 - 656 - 24) / 2 = 200, and photos
            // 3 and 4 sit at x 200 and 552, y 552; a full row gets left = 24.
            int left = (SIZE - inRow * cellWidth - (inRow - 1) * GAP) / 2;
            // A mask is {x, y, width, height} in canvas pixels.
            info.masks[i] = new int[]{left + (i % columns) * (cellWidth + GAP), GAP + row * (cellHeight + GAP), cellWidth, cellHeight};
        }
        return info;
    }

    synchronized void addPoster(TPhotoComposeInfo info) {
        // Keeps the first template for a resId, so a repeated download does not add a duplicate.
        if (getComposeInfo(info.resId) == null) {
            posters.add(info);
        }
    }

    /** The template on the device with that id, or null when it is not (yet) downloaded. */
    public synchronized TPhotoComposeInfo getComposeInfo(int resId) {
        for (TPhotoComposeInfo info : posters) {
            if (info.resId == resId) {
                return info;
            }
        }
        return null;
    }

    public TPhotoComposeInfo getDefaultPosterInfo(int imageCount) {
        return getComposeInfo(DEFAULT_ID_BASE + imageCount);
    }

    /** The templates on the device for that many photos, the default first. */
    public synchronized ArrayList<TPhotoComposeInfo> getPosterInfos(int imageCount) {
        ArrayList<TPhotoComposeInfo> infos = new ArrayList<>();
        for (TPhotoComposeInfo info : posters) {
            if (info.imageCount == imageCount) {
                infos.add(info);
            }
        }
        return infos;
    }

    public synchronized List<TPhotoComposeInfo> getPosters() {
        // A copy, so callers can iterate while a download adds to the list.
        return new ArrayList<>(posters);
    }

    /** On the device, so it can be used. */
    public boolean isUnlocked(int resId) {
        return getComposeInfo(resId) != null;
    }
}
