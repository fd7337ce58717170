/*
 * Builds the pattern group list in two passes under the instance lock. First come the groups
 * listed in the bundled asset. Then each saved local group either replaces the listed group with
 * the same resId or is appended. The first getInstance call does this loading, and load can be
 * called again to rebuild the list from scratch.
 */
package com.velritia.collage.service.material;

import com.velritia.collage.App;
import com.velritia.collage.model.BaseJson;
import com.velritia.collage.model.PatternGroupInfo;
import com.velritia.collage.util.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern groups for text backgrounds: those listed in json_pattern_config.json, each
 * replaced by its local copy once downloaded (files/patterns/&lt;resId&gt;/).
 */
public class MaterialManager {

    static final String KIND = "patterns";

    private static MaterialManager instance;

    private final List<PatternGroupInfo> groups = new ArrayList<>();

    public static synchronized MaterialManager getInstance() {
        if (instance == null) {
            instance = new MaterialManager();
            instance.load();
        }
        return instance;
    }

    public synchronized void load() {
        groups.clear();
        List<PatternGroupInfo> listed = BaseJson.get().toList(FileUtils.readAsset(App.getContext(), "json_pattern_config.json"), PatternGroupInfo.class);
        if (listed != null) {
            groups.addAll(listed);
        }
        for (PatternGroupInfo local : FileUtils.loadInfos(KIND, PatternGroupInfo.class)) {
            addLocalGroup(local);
        }
    }

    /** Puts a downloaded group in place of its listed entry. */
    synchronized void addLocalGroup(PatternGroupInfo local) {
        // For example, listed groups with ids 1 and 2 and local groups 2 and 5 give 1, then the
        // local 2, then 5 at the end.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).resId == local.resId) {
                groups.set(i, local);
                return;
            }
        }
        groups.add(local);
    }

    public synchronized List<PatternGroupInfo> getPatternGroups() {
        return new ArrayList<>(groups);
    }
}
