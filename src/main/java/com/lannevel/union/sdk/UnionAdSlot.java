/*
 * Carries a slot's id, scene and waterfall from the host to AdManager, which keys its kept ads by
 * the slot id, so two slots with the same id share one kept ad.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.List;

/**
 * A place in the host app that shows draw ads. The host builds it with the slot's waterfall: one
 * AdInfo for each network ad to try, with source, the network's ad id as id, and wfSort.
 */
public class UnionAdSlot {
    private final String slotId;
    private final int scene;//场景值，1-激励
    /**
     * Kept as passed; AdManager sorts its own copy, so the host's list order is never changed.
     */
    private final List<AdInfo> waterfall;

    public UnionAdSlot(String slotId, int scene, List<AdInfo> waterfall) {
        this.slotId = slotId;
        this.scene = scene;
        this.waterfall = waterfall;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getScene() {
        return scene;
    }

    public List<AdInfo> getWaterfall() {
        return waterfall;
    }
}
