/*
 * Turns the filter config's "groups" array into FilterGroupInfo objects with Gson, then fills in
 * what the JSON leaves implicit: an empty item list for a group without one, and each item's
 * groupId copied from its group.
 */
package com.velritia.collage.filter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the filter config: {"groups": [{"groupId", "groupName", "hexColor", "local", "items":
 * [{"filterId", "name", "level", "matrix" or "shift"}]}]}.
 */
public class FilterJsonParser {

    /** The groups, each item knowing its group; null when the config is malformed. */
    public static ArrayList<FilterGroupInfo> parseGroups(JSONObject config) {
        try {
            ArrayList<FilterGroupInfo> groups = new Gson().fromJson(config.getJSONArray("groups").toString(),
                    new TypeToken<ArrayList<FilterGroupInfo>>() {
                    }.getType());
            for (FilterGroupInfo group : groups) {
                group.items = group.items == null ? new ArrayList<>() : group.items;
                for (FilterInfo item : group.items) {
                    item.groupId = group.groupId;
                }
            }
            return groups;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
