package com.lannevel.union.sdk.store;

/**
 * Keeps the drop state JSON that DropCounter last restored from the preferences.
 */
public class DropStore {

    private static volatile String dropState;
    private static volatile String dropUnits;

    public static void saveDropState(String dropStateJson) {
        dropState = dropStateJson;
    }

    public static void restoreDropUnits(String dropUnitsJson) {
        dropUnits = dropUnitsJson;
    }
}
