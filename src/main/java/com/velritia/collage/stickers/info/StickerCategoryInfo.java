/*
 * A sticker list, built by StickerCategoryParser from group data or by StickerManager from stored
 * ids.
 */
package com.velritia.collage.stickers.info;

import java.util.List;

/**
 * A sticker list (one tab of the sticker panel).
 */
public class StickerCategoryInfo {

    public int listId;
    public String listName;
    public List<StickerInfo> listArray;
}
