/*
 * One library tab, filled by StickerCategoryParser.parseStickerType or
 * StickerManager.getDownloadedType.
 */
package com.velritia.collage.stickers.info;

import java.util.List;

/**
 * A tab of the sticker library: its lists.
 */
public class StickerTypeInfo {

    public String typeNameEN;
    public List<StickerCategoryInfo> typeArray;
}
