package com.velritia.collage.model;

import java.util.List;

/**
 * A group of resources as the server lists them. groupType: 0 stickers, 1 posters, 2 patterns.
 */
public class GroupBaseInfo<T extends BaseResInfo> extends BaseResInfo {

    public int groupId;
    public int groupType;
    public String groupName;
    public String groupIcon;
    public boolean isHot;
    public List<T> items;

    public String getGroupIcon() {
        return groupIcon;
    }
}
