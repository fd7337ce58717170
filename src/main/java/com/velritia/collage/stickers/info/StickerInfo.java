/*
 * Adds the full image path to the shared resource fields and decides where the thumbnail loads
 * from. Bundled stickers go through ASSET_URI; others use the icon file when it exists and fall
 * back to previewUrl. Ad unlock state is looked up by resId in AdUnlockManager.
 */
package com.velritia.collage.stickers.info;

import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.BaseResInfo;
import com.velritia.collage.model.EResType;

import java.io.File;

/**
 * A sticker: icon is its small image and src its full image, as asset paths for bundled stickers,
 * server storage paths for remote ones and local files once downloaded.
 */
public class StickerInfo extends BaseResInfo {

    public String src;

    /** Where its small image can be loaded from: the asset, the downloaded file or the remote preview. */
    public String imageSource() {
        if (getResType() == EResType.ASSET) {
            return ASSET_URI + icon;
        }
        return icon != null && new File(icon).isFile() ? icon : previewUrl;
    }

    @Override
    protected boolean isUnlockedByAd() {
        return AdUnlockManager.getInstance().isStickerUnlocked(resId);
    }
}
