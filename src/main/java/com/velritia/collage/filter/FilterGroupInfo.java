/*
 * Adds a theme colour and a local flag to the generic group, and checks ad unlocks by groupId
 * among the filter records of AdUnlockManager instead of by groupType.
 */
package com.velritia.collage.filter;

import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.GroupBaseInfo;

/**
 * A group of filters; hexColor is its theme colour, and a local group is usable without being
 * downloaded first.
 */
public class FilterGroupInfo extends GroupBaseInfo<FilterInfo> {

    public String hexColor;
    public boolean local;

    @Override
    protected boolean isUnlockedByAd() {
        return AdUnlockManager.getInstance().isFilterUnlocked(groupId);
    }
}
