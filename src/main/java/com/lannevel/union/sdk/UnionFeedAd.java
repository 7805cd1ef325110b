/*
 * A feed UnionAd kept in AdCache's feed lists; it adds no members.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

public class UnionFeedAd extends UnionAd {

    public UnionFeedAd(AdInfo adInfo, long fetchTime, long validTime) {
        super(adInfo, fetchTime, validTime);
    }
}
