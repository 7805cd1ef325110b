/*
 * Loads full-screen and reward videos for whichever network sourceId names, so this one class
 * serves several sources. The ad id is the slot's unit id and the rpm is null.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.AdLoadCallback;

/**
 * The ymb, mvt and upy sources, one adapter named by the source id that it receives.
 */
public class YmbLoader {

    /**
     * sourceId becomes the AdInfo source, which later decides which network receives this ad's win
     * or loss notice. A wrong id sends those notices to another network.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, String sourceId, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        AdNetworkAdapter.loadFullScreenVideo(sourceId, slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }

    public static void loadRewardVideo(UnionAdSlot slot, String sourceId, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        AdNetworkAdapter.loadRewardVideo(sourceId, slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }
}
