package com.lannevel.union.sdk.adrouting;

/**
 * When DropCounter rotates a unit to its next id.
 */
public class DropPolicy {

    /** Drops in a row, look-ahead included, from which a unit is replaced. */
    static final int DROP_LIMIT = 5;

    public static boolean shouldReplace(int dropCnt, String unitId) {
        return dropCnt >= DROP_LIMIT;
    }
}
