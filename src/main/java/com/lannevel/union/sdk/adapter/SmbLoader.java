/*
 * Loads smb full-screen and reward videos through AdNetworkAdapter under the fixed network name
 * "smb", with the slot's unit id as the ad id and no rpm.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.AdLoadCallback;

/**
 * The smb network.
 */
public class SmbLoader {

    /**
     * The two smb loads differ only in which UnionAd subclass wraps the result. That choice
     * decides which overload of the win and loss notices applies to the ad later.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        AdNetworkAdapter.loadFullScreenVideo("smb", slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }

    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        AdNetworkAdapter.loadRewardVideo("smb", slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }
}
