package com.velritia.collage.stickers.view;

import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;

/**
 * What the sticker panel reports to its editor.
 */
public interface StickerPanelListener {

    void onStickerItemClicked(StickerInfo sticker);

    void onStickerCategoryClicked(StickerCategoryInfo category);

    void onMoreStickersClicked();

    void onPanelClosed();
}
