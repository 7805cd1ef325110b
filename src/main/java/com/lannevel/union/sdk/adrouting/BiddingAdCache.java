package com.lannevel.union.sdk.adrouting;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;
import java.util.Map;

/**
 * The names under which BidResultNotifier reads AdCache's lists: the same maps, not copies.
 */
public class BiddingAdCache {

    public static final Map<Long, List<UnionInteractionAd>> interactionCache = AdCache.interactionBidAds;
    public static final Map<Long, List<UnionFeedAd>> feedCache = AdCache.feedBidAds;
    public static final Map<Long, List<UnionRewardVideoAd>> rewardCache = AdCache.rewardVideoAds;
}
