package com.velritia.collage.stickers.info;

import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.BaseResInfo;

/**
 * A sticker: icon is its small image and src its full image, as asset paths for bundled stickers,
 * server storage paths for remote ones and local files once downloaded.
 */
public class StickerInfo extends BaseResInfo {

    public String src;

    @Override
    protected boolean isUnlockedByAd() {
        return AdUnlockManager.getInstance().isStickerUnlocked(resId);
    }
}
