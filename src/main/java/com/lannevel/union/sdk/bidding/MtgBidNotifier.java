/*
 * Binds reward video loads to the network name "mtg" and forwards them to the seven-argument
 * static load inherited from AdNetworkAdapter, with the unit id taken from the slot.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdNetworkAdapter;
import com.lannevel.union.sdk.callback.AdLoadCallback;

/**
 * The mtg network: loads and win/loss notices through the shared AdNetworkAdapter.
 */
public class MtgBidNotifier extends AdNetworkAdapter {

    private static final String NETWORK = "mtg";

    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        // extra is not forwarded and null goes in its position; slot must be non-null.
        loadRewardVideo(NETWORK, slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }
}
