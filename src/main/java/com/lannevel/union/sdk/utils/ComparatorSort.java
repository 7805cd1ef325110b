package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAd;

import java.util.Comparator;

/**
 * Orders ads by cpm, the highest first.
 */
public class ComparatorSort implements Comparator<UnionAd> {

    @Override
    public int compare(UnionAd first, UnionAd second) {
        // The arguments are swapped so the larger cpm sorts first; a null cpm or one that does not
        // parse as a double throws.
        return Double.compare(Double.parseDouble(second.getCpm()), Double.parseDouble(first.getCpm()));
    }
}
