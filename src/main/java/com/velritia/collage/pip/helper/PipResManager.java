/*
 * Keeps one process-wide list of downloaded PIP frames, read once when the instance is lazily
 * created and grown by add. Every method locks the instance, so lookups, adds and copies never
 * interleave, and callers only ever get a copy of the list.
 */
package com.velritia.collage.pip.helper;

import com.velritia.collage.model.PIPResInfo;
import com.velritia.collage.util.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIP frames downloaded to the device (files/pip/&lt;resId&gt;/).
 */
public class PipResManager {

    static final String KIND = "pip";

    private static PipResManager instance;

    private final List<PIPResInfo> resList;

    public static synchronized PipResManager getInstance() {
        if (instance == null) {
            instance = new PipResManager();
        }
        return instance;
    }

    private PipResManager() {
        resList = FileUtils.loadInfos(KIND, PIPResInfo.class);
    }

    synchronized void add(PIPResInfo info) {
        // Ids stay unique. A second info with a resId already held is dropped, and the one held
        // first is kept.
        if (findResById(info.resId) == null) {
            resList.add(info);
        }
    }

    /** The downloaded frame with that id, or null. */
    public synchronized PIPResInfo findResById(int resId) {
        for (PIPResInfo info : resList) {
            if (info.resId == resId) {
                return info;
            }
        }
        return null;
    }

    public synchronized List<PIPResInfo> getResList() {
        return new ArrayList<>(resList);
    }
}
