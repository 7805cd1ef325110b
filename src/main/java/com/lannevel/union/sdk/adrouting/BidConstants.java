/*
 * Holds the AdInfo flag values, static presence checks on the AdCache and BannerAdCache maps, and
 * a set of selection marks. A has method only tests whether a list is registered under the key, so
 * an empty list still counts as present. A mark method stores a string prefixed with the ad kind.
 * For example, reward with cacheKey 42 gives "reward:42", which keeps equal keys of different
 * kinds apart. The set is synchronized, but the cache maps it checks are plain HashMaps.
 */
package com.lannevel.union.sdk.adrouting;

import com.lannevel.union.sdk.banner.BannerAdCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Flags of an AdInfo, and what the caches hold under a cache key.
 */
public class BidConstants {

    /** A bidding ad kept in the cache: it gets no loss notice. */
    public static final int CACHED_FLAG = 1;
    /** A bidding ad that won. */
    public static final int WIN_FLAG = 2;

    /**
     * Being a set, marking the same kind and key twice leaves one entry.
     */
    private static final Set<String> biddingSelections = Collections.synchronizedSet(new HashSet<String>());

    public static boolean hasInteractionBidding(long cacheKey) {
        return AdCache.interactionBidAds.get(cacheKey) != null;
    }

    public static boolean hasInteractionWf(long cacheKey) {
        return AdCache.interactionWfAds.get(cacheKey) != null;
    }

    public static boolean hasSplashBidding(long cacheKey) {
        return AdCache.splashBidAds.get(cacheKey) != null;
    }

    public static boolean hasSplashWf(long cacheKey) {
        return AdCache.splashWfAds.get(cacheKey) != null;
    }

    public static boolean hasFeedBidding(long cacheKey) {
        return AdCache.feedBidAds.get(cacheKey) != null;
    }

    public static boolean hasFeedWf(long cacheKey) {
        return AdCache.feedWfAds.get(cacheKey) != null;
    }

    /**
     * Looks in rewardBiddingAds, not in rewardVideoAds, which is the map that
     * BiddingAdCache.rewardCache refers to.
     */
    public static boolean hasRewardBidding(long cacheKey) {
        return AdCache.rewardBiddingAds.get(cacheKey) != null;
    }

    public static boolean hasBannerBidding(long cacheKey) {
        return BannerAdCache.bidAds.get(cacheKey) != null;
    }

    public static boolean hasBannerWf(long cacheKey) {
        return BannerAdCache.wfAds.get(cacheKey) != null;
    }

    public static void markInteractionBidding(long cacheKey) {
        biddingSelections.add("interaction:" + cacheKey);
    }

    public static void markFeedBidding(long cacheKey) {
        biddingSelections.add("feed:" + cacheKey);
    }

    public static void markRewardBidding(long cacheKey) {
        biddingSelections.add("reward:" + cacheKey);
    }

    public static void markBannerBidding(long cacheKey) {
        biddingSelections.add("banner:" + cacheKey);
    }
}
