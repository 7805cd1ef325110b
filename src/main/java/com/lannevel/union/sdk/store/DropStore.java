package com.lannevel.union.sdk.store;

/**
 * Keeps the drop state JSON that DropCounter last restored from the preferences.
 */
public class DropStore {

    private static volatile String dropCounts;
    private static volatile String dropUnits;

    public static void saveDropCounts(String dropCountsJson) {
        dropCounts = dropCountsJson;
    }

    public static void saveDropUnits(String dropUnitsJson) {
        dropUnits = dropUnitsJson;
    }
}
