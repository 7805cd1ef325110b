package com.lannevel.union.sdk.adrouting;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaded ads that AdCacheSelector picks from, each list under the cache key of its load. The
 * side that loads fills them: Bid lists hold bidding ads, Wf lists waterfall ads.
 */
public class AdCache {

    public static Map<Long, List<UnionInteractionAd>> interactionBidAds = new HashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionWfAds = new HashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashBidAds = new HashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashWfAds = new HashMap<>();
    public static Map<Long, List<UnionFeedAd>> feedBidAds = new HashMap<>();
    public static Map<Long, List<UnionFeedAd>> feedWfAds = new HashMap<>();
    /** Bidding reward videos, moved into rewardVideoAds when a reward video is picked. */
    public static Map<Long, List<UnionRewardVideoAd>> rewardBiddingAds = new HashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoAds = new HashMap<>();
}
