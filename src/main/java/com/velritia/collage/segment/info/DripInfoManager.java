/*
 * One eagerly created instance holds two lists, drip effects and drip backgrounds, and each add
 * appends under the instance lock. Nothing checks resId, so adding the same package twice stores
 * it twice.
 */
package com.velritia.collage.segment.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The drip packages unpacked on the device in this run.
 */
public class DripInfoManager {

    private static final DripInfoManager instance = new DripInfoManager();

    private final List<DripInfo> dripInfos = new ArrayList<>();
    private final List<DripBgInfo> dripBgInfos = new ArrayList<>();

    public static DripInfoManager getInstance() {
        return instance;
    }

    public synchronized void addDripInfo(DripInfo info) {
        dripInfos.add(info);
    }

    public synchronized void addDripBgInfo(DripBgInfo info) {
        dripBgInfos.add(info);
    }
}
