/*
 * A splash UnionAd; AdNetworkAdapter prices its losses from the winner's floor cpm when one is
 * set.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

public class UnionSplashAd extends UnionAd {

    public UnionSplashAd(AdInfo adInfo, long fetchTime, long validTime) {
        super(adInfo, fetchTime, validTime);
    }
}
