/*
 * A reward video UnionAd plus its listener. AdNetworkAdapter skips onAdLoaded for preloads but
 * calls onAdFailed on every load error.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

public class UnionRewardVideoAd extends UnionAd {

    public UnionRewardVideoAd(AdInfo adInfo, long fetchTime, long validTime) {
        super(adInfo, fetchTime, validTime);
    }

    public interface UnionRewardVideoAdListener {

        void onAdLoaded(UnionRewardVideoAd ad);

        void onAdFailed(String error);
    }
}
