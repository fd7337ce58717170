/*
 * Builds the two built-in groups by hand and checks the others for local files: isLocal passes
 * only when every non-gradient pattern has an icon that is an existing file. Ad unlocks are looked
 * up by resId in the pattern records, not by groupId as GroupBaseInfo does.
 */
package com.velritia.collage.model;

import com.velritia.collage.helpr.AdUnlockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of text backgrounds. Two groups are built in: the plain colours (isColor, picked from
 * the colour strip) and the gradients; the others are pattern images from the server.
 */
public class PatternGroupInfo extends GroupBaseInfo<PatternInfo> {

    /**
     * Start and end colour of each built-in gradient; each pair becomes one pattern, in order.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB}, {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFF6D365, 0xFFFDA085}, {0xFF667EEA, 0xFF764BA2}, {0xFF43E97B, 0xFF38F9D7}};

    public boolean color;

    public static PatternGroupInfo colorInfo() {
        PatternGroupInfo group = new PatternGroupInfo();
        group.resId = 1;
        group.groupName = "Color";
        group.color = true;
        group.items = new ArrayList<>();
        return group;
    }

    public static PatternGroupInfo gradientInfo() {
        PatternGroupInfo group = new PatternGroupInfo();
        group.resId = 2;
        group.groupName = "Gradient";
        group.items = new ArrayList<>();
        for (int i = 0; i < GRADIENTS.length; i++) {
            PatternInfo pattern = new PatternInfo();
            // Gives the six gradients the ids 201 to 206, and bgColor takes each pair's first
            // colour.
            pattern.resId = 201 + i;
            pattern.gradient = GRADIENTS[i];
            pattern.bgColor = GRADIENTS[i][0];
            group.items.add(pattern);
        }
        return group;
    }

    public List<PatternInfo> getBgInfos() {
        return items;
    }

    public boolean isColor() {
        return color;
    }

    /** Usable as it is: built in, or its pattern images are on the device. */
    public boolean isLocal() {
        // The colour group has no items and gradient items are skipped, so both built-in groups
        // always count as local.
        for (PatternInfo pattern : items) {
            if (pattern.gradient == null && (pattern.icon == null || !new File(pattern.icon).isFile())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isUnlockedByAd() {
        return AdUnlockManager.getInstance().isPatternUnlocked(resId);
    }
}
