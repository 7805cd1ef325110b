/*
 * Shared fixtures for the union SDK tests: a settings JSON, an init helper that passes it to
 * AdUnionTool with the Robolectric application, and builders for an AdInfo and a reward video ad.
 * info sets each ad's unit id to source-cpm, which is why the tests' expected notice strings
 * contain ids like gdt-8.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Settings and ads for the union SDK's tests.
 */
public final class TestAds {

    /**
     * The first gdt bxs band, with xs 0.5, gives the 0.5 * 8 + 0.5 * 6 win price in
     * AdCacheSelectorTest, and tt has no bdr entry. The src entries give gdt the app id 1001 that
     * AdSourceDispatcherTest expects on the slot.
     */
    public static final String SETTINGS = "{\"data\":{\"as\":{\"ds\":1,"
            + "\"dri\":[{\"si\":\"main\",\"sil\":[\"r1\",\"r2\"]}],"
            + "\"bdr\":[{\"id\":\"gdt\",\"swe\":100,\"bxs\":["
            + "{\"mincpm\":0,\"maxcpm\":100,\"xs\":0.5,\"fxs\":0.1},"
            + "{\"mincpm\":100,\"maxcpm\":0,\"xs\":0.8,\"fxs\":0.2}]}],"
            + "\"src\":[{\"id\":\"gdt\",\"appid\":\"1001\"},{\"id\":\"tt\",\"appid\":\"2002\"}]}}}";

    private TestAds() {
    }

    public static void init(String settings) {
        // Needs the Robolectric runner, since the application comes from RuntimeEnvironment.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), settings);
    }

    /** An AdInfo of the given source and cpm; wfSwitch "1" waterfall or "2" bidding. */
    public static AdInfo info(String source, String cpm, String wfSwitch) {
        AdInfo info = new AdInfo();
        info.setSource(source);
        info.setUnitId(source + "-" + cpm);
        info.setCpm(cpm);
        info.setWfSwitch(wfSwitch);
        // The bidding type copies wfSwitch, so the one argument sets both fields.
        info.setBiddingType(wfSwitch);
        return info;
    }

    public static UnionRewardVideoAd reward(String source, String cpm, String wfSwitch) {
        // Starts from the current time with a window of 60000, so the ad stays valid while a test
        // runs.
        return new UnionRewardVideoAd(info(source, cpm, wfSwitch), System.currentTimeMillis(), 60000);
    }
}
