/*
 * An interaction UnionAd kept in AdCache's interaction lists; it adds no members.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

public class UnionInteractionAd extends UnionAd {

    public UnionInteractionAd(AdInfo adInfo, long fetchTime, long validTime) {
        super(adInfo, fetchTime, validTime);
    }
}
