package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.AdLoadCallback;

/**
 * The adx and ctest sources: an ad is asked for by the slot's placement id and rpm.
 */
public class AdxLoader {

    public static void loadRewardVideo(UnionAdSlot slot, String sourceId, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        AdNetworkAdapter.loadRewardVideo(sourceId, slot.getPlacementId(), slot.getRpm(), slot, adListener, adLoadCallback, isPreload);
    }
}
