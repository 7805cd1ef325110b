package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.UnionAd;

/**
 * Told of every load that the dispatcher hands to an adapter, preloads included.
 */
public interface AdLoadCallback {

    void onAdLoaded(UnionAd ad);

    void onAdFailed(String error);
}
