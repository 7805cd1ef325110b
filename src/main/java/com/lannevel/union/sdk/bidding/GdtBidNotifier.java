/*
 * Loads gdt full-screen and reward videos by passing the network name and the slot's unit id to
 * the inherited AdNetworkAdapter methods. Win and loss notices are the inherited static ones,
 * which choose the network from the ad's own source.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdNetworkAdapter;
import com.lannevel.union.sdk.callback.AdLoadCallback;

/**
 * The gdt network: loads and win/loss notices through the shared AdNetworkAdapter.
 */
public class GdtBidNotifier extends AdNetworkAdapter {

    private static final String NETWORK = "gdt";

    public static void loadFullScreenVideo(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        // The unqualified call resolves to the inherited seven-argument overload, not to this
        // five-argument method, so it does not recurse.
        loadFullScreenVideo(NETWORK, slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }

    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdLoadCallback adLoadCallback, String extra, boolean isPreload) {
        loadRewardVideo(NETWORK, slot.getUnitId(), null, slot, adListener, adLoadCallback, isPreload);
    }
}
