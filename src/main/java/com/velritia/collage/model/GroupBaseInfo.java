/*
 * Extends a resource with a group's id, kind, name, icon and items, and answers isUnlockedByAd by
 * asking AdUnlockManager for the records that match its groupType.
 */
package com.velritia.collage.model;

import com.velritia.collage.helpr.AdUnlockManager;

import java.util.List;

/**
 * A group of resources as the server lists them. groupType: 0 stickers, 1 posters, 2 patterns;
 * a group unlocked by an ad is recorded under its groupId for that kind.
 */
public class GroupBaseInfo<T extends BaseResInfo> extends BaseResInfo {

    public int groupId;
    public int groupType;
    public String groupName;
    public String groupIcon;
    public List<T> items;

    public String getGroupIcon() {
        return groupIcon;
    }

    @Override
    protected boolean isUnlockedByAd() {
        AdUnlockManager unlocks = AdUnlockManager.getInstance();
        if (groupType == 0) {
            return unlocks.isStickerUnlocked(groupId);
        }
        // Any groupType other than 0 or 1 is looked up as a pattern, so a type of 5 checks the
        // pattern unlocks.
        return groupType == 1 ? unlocks.isPosterUnlocked(groupId) : unlocks.isPatternUnlocked(groupId);
    }
}
