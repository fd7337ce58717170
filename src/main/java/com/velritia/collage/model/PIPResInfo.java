/*
 * Adds a frame image path to a resource and checks ad unlocks by its own resId, not by group,
 * among the PIP records of AdUnlockManager.
 */
package com.velritia.collage.model;

import com.velritia.collage.helpr.AdUnlockManager;

/**
 * A picture-in-picture frame: frame is its image, a server storage path in the remote list and a
 * local file once downloaded.
 */
public class PIPResInfo extends BaseResInfo {

    public String frame;

    @Override
    protected boolean isUnlockedByAd() {
        return AdUnlockManager.getInstance().isPipResUnlocked(resId);
    }
}
