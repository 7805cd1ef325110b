/*
 * Loads hw reward videos by passing the slot's unit id, with a null rpm, to AdNetworkAdapter. That
 * class builds the AdInfo and sends the result to the callback and the listener.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.AdLoadCallback;

/**
 * The hw network.
 */
public class HwLoader {

    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        AdNetworkAdapter.loadRewardVideo("hw", slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }
}
