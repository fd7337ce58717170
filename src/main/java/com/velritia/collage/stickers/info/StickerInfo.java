package com.velritia.collage.stickers.info;

import com.velritia.collage.model.BaseResInfo;

/**
 * A sticker.
 */
public class StickerInfo extends BaseResInfo {
}
