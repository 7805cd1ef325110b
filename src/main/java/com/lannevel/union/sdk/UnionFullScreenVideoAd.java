/*
 * A full-screen video UnionAd, plus the listener that AdNetworkAdapter calls with the loaded ad,
 * except on preloads, or with the failure message.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

public class UnionFullScreenVideoAd extends UnionAd {

    public UnionFullScreenVideoAd(AdInfo adInfo, long fetchTime, long validTime) {
        super(adInfo, fetchTime, validTime);
    }

    public interface UnionFullScreenVideoAdListener {

        void onAdLoaded(UnionFullScreenVideoAd ad);

        void onAdFailed(String error);
    }
}
