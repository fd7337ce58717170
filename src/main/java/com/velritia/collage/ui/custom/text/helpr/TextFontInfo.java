/*
 * Holds a font's display name, file path and size, and counts the font as unlocked by an ad when
 * AdUnlockManager lists its resId.
 */
package com.velritia.collage.ui.custom.text.helpr;

import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.BaseResInfo;

/**
 * A text font: path is its font file, an asset path when bundled and a server storage path when
 * remote; size is that file's size in bytes.
 */
public class TextFontInfo extends BaseResInfo {

    public String displayName;
    public long size;
    public String path;

    @Override
    protected boolean isUnlockedByAd() {
        return AdUnlockManager.getInstance().isFontUnlocked(resId);
    }
}
