package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;

/**
 * The name under which BidResultNotifier reads BannerAdCache's bidding banners: the same map.
 */
public class BannerBiddingCache {

    public static final Map<Long, List<UnionBannerAd>> bannerCache = BannerAdCache.bidAds;
}
