/*
 * One neon tab filled from the config JSON: a name and its sprites, each null when the JSON lacks
 * it.
 */
package com.velritia.collage.segment.info;

import java.util.List;

/**
 * A neon sprite category (one tab).
 */
public class SpriteListInfo {

    private String listName;
    private List<SpriteInfo> listArray;

    public String getListName() {
        return listName;
    }

    public List<SpriteInfo> getListArray() {
        return listArray;
    }
}
