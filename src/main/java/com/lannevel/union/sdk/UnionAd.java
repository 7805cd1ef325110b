package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

/**
 * What every loaded ad shares: its AdInfo, and a validity that runs out validTime milliseconds
 * after it was fetched.
 */
public abstract class UnionAd {

    private final AdInfo adInfo;
    private final long fetchTime;
    private final long validTime;

    protected UnionAd(AdInfo adInfo, long fetchTime, long validTime) {
        this.adInfo = adInfo;
        this.fetchTime = fetchTime;
        this.validTime = validTime;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getCpm() {
        return adInfo.getCpm();
    }

    public boolean isValid() {
        return System.currentTimeMillis() - fetchTime < validTime;
    }
}
