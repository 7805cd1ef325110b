package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaded banners, each list under the cache key of its load: bidding and waterfall.
 */
public class BannerAdCache {

    public static Map<Long, List<UnionBannerAd>> bidAds = new HashMap<>();
    public static Map<Long, List<UnionBannerAd>> wfAds = new HashMap<>();
}
