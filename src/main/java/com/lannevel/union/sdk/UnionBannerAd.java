/*
 * A banner UnionAd kept in BannerAdCache lists; it adds no members.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

public class UnionBannerAd extends UnionAd {

    public UnionBannerAd(AdInfo adInfo, long fetchTime, long validTime) {
        super(adInfo, fetchTime, validTime);
    }
}
