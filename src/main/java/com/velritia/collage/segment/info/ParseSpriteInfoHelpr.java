/*
 * Parses the neon config text into sprite categories through BaseJson. Any exception is printed
 * and turned into a null result, so callers must check for null before iterating.
 */
package com.velritia.collage.segment.info;

import com.velritia.collage.model.BaseJson;

import java.util.List;

/**
 * Reads the neon config: a JSON array of {"listName", "listArray": [sprites]}.
 */
public class ParseSpriteInfoHelpr {

    /** The categories, or null when the JSON is empty or malformed. */
    public static List<SpriteListInfo> parseSpriteListInfo(String json) {
        try {
            return BaseJson.get().toList(json, SpriteListInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
