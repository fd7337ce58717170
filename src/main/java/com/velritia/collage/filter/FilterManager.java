/*
 * Keeps the parsed filter groups in a lazily created singleton and parses again only when the
 * config text differs from the one last parsed, so a remote config that arrives later replaces the
 * bundled groups on the next read. A group is available when its local flag is set or its id is in
 * a string set kept in the "filter_manager" preferences, a set that only ever grows.
 */
package com.velritia.collage.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velritia.collage.App;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.io.FileUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The filter groups: those of the remote config json_filters_config_new when it has some, else
 * the bundled json_filters_config.json. A group is usable when it is local or was made available.
 */
public class FilterManager {

    private static final String KEY_AVAILABLE = "available_groups";

    private static FilterManager instance;

    private final SharedPreferences prefs;
    private List<FilterGroupInfo> groups = new ArrayList<>();
    /**
     * The exact text behind groups, compared with equals, so an unchanged config skips parsing on
     * every call.
     */
    private String loadedConfig;

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    private FilterManager() {
        prefs = App.getContext().getSharedPreferences("filter_manager", Context.MODE_PRIVATE);
    }

    /** Reads the groups again when the config to use has changed since the last read. */
    private synchronized List<FilterGroupInfo> groups() {
        String config = ConfigCache.getInstance().getString("json_filters_config_new");
        if (TextUtils.isEmpty(config)) {
            config = FileUtils.readAsset(App.getContext(), "json_filters_config.json");
        }
        if (config != null && !config.equals(loadedConfig)) {
            try {
                ArrayList<FilterGroupInfo> parsed = FilterJsonParser.parseGroups(new JSONObject(config));
                // A config that fails to parse leaves both the last good groups and loadedConfig
                // as they were, so the same bad text is parsed again on every later call.
                if (parsed != null) {
                    groups = parsed;
                    loadedConfig = config;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return groups;
    }

    public List<FilterGroupInfo> getGroupInfos() {
        return groups();
    }

    /** The group with that id, or null. */
    public FilterGroupInfo getGroupInfo(int groupId) {
        for (FilterGroupInfo group : groups()) {
            if (group.groupId == groupId) {
                return group;
            }
        }
        return null;
    }

    public boolean isGroupAvailable(int groupId) {
        FilterGroupInfo group = getGroupInfo(groupId);
        // A group id that the current config does not list can still be available through the
        // stored set.
        return (group != null && group.local)
                || prefs.getStringSet(KEY_AVAILABLE, Collections.emptySet()).contains(String.valueOf(groupId));
    }

    /** Makes a downloadable group usable, for good. */
    public void makeAvailable(int groupId) {
        // Copied into a new set before adding, because the set that SharedPreferences returns must
        // not be modified, and changes made to it may not be saved.
        Set<String> available = new HashSet<>(prefs.getStringSet(KEY_AVAILABLE, Collections.emptySet()));
        available.add(String.valueOf(groupId));
        prefs.edit().putStringSet(KEY_AVAILABLE, available).apply();
    }
}
