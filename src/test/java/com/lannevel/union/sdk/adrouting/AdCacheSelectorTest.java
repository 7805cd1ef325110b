/*
 * Tests the bid-against-waterfall choice AdCacheSelector makes for each ad type. Each test fills
 * static caches under one key, calls a selector, and checks the returned ad, the win and loss
 * notices AdNetwork recorded, and what is left in the caches. Notices print as kind, network, unit
 * id, price and the other source, so "win gdt gdt-8 6.0 ks" is a win for gdt's unit gdt-8 at 6.0
 * against ks. The caches and notices are static, so setUp clears them before every test.
 */
package com.lannevel.union.sdk.adrouting;

import static com.lannevel.union.sdk.TestAds.info;
import static com.lannevel.union.sdk.TestAds.reward;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.adnetwork.AdNetwork;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.TestAds;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.BannerAdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdCacheSelectorTest {

    /**
     * Every cache map in a test uses this one key.
     */
    private static final long KEY = 42L;

    @Before
    public void setUp() {
        TestAds.init(TestAds.SETTINGS);
        // Notices from an earlier test would otherwise show up in notices().
        AdNetwork.clearNotices();
        for (Map<Long, ?> cache : Arrays.asList(AdCache.interactionBidAds, AdCache.interactionWfAds,
                AdCache.splashBidAds, AdCache.splashWfAds, AdCache.feedBidAds, AdCache.feedWfAds,
                AdCache.rewardBiddingAds, AdCache.rewardVideoAds, BannerAdCache.bidAds, BannerAdCache.wfAds)) {
            // Only the entries are cleared; the static maps themselves stay the same objects.
            cache.clear();
        }
    }

    private static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (AdNetwork.Notice notice : AdNetwork.getNotices()) {
            notices.add(notice.toString());
        }
        return notices;
    }

    @SafeVarargs
    private static <T> List<T> list(T... ads) {
        // A mutable copy, since Arrays.asList is fixed-size and the selector removes ads from
        // these lists.
        return new ArrayList<>(Arrays.asList(ads));
    }

    private static UnionInteractionAd interaction(String source, String cpm, String wfSwitch) {
        return new UnionInteractionAd(info(source, cpm, wfSwitch), System.currentTimeMillis(), 60000);
    }

    private static UnionFeedAd feed(String source, String cpm, String wfSwitch) {
        return new UnionFeedAd(info(source, cpm, wfSwitch), System.currentTimeMillis(), 60000);
    }

    private static UnionBannerAd banner(String source, String cpm, String wfSwitch) {
        return new UnionBannerAd(info(source, cpm, wfSwitch), System.currentTimeMillis(), 60000);
    }

    private static UnionSplashAd splash(String source, String cpm, String wfSwitch) {
        return new UnionSplashAd(info(source, cpm, wfSwitch), System.currentTimeMillis(), 60000);
    }

    @Test
    public void interactionBiddingWinnerOverWaterfall() {
        UnionInteractionAd top = interaction("gdt", "8", "2");
        AdCache.interactionBidAds.put(KEY, list(top, interaction("tt", "5", "2")));
        AdCache.interactionWfAds.put(KEY, list(interaction("ks", "6", "1")));

        assertSame(top, AdCacheSelector.getBiddingInteractionAd(KEY));
        // The win price is the best other cpm: ks at 6 from the waterfall beats tt's 5. The losing
        // tt is told the winner's 8.
        assertEquals(Arrays.asList("win gdt gdt-8 6.0 ks", "loss tt tt-5 8.0 gdt"), notices());
        assertEquals(BidConstants.WIN_FLAG, top.getAdInfo().getFlag());
        // A bidding winner leaves the waterfall list untouched.
        assertEquals(1, AdCache.interactionWfAds.get(KEY).size());
    }

    @Test
    public void feedWaterfallWinnerIsPoppedAndBidsLose() {
        UnionFeedAd top = feed("tt", "9", "1");
        AdCache.feedBidAds.put(KEY, list(feed("gdt", "5", "2")));
        AdCache.feedWfAds.put(KEY, list(top, feed("ks", "3", "1")));

        assertSame(top, AdCacheSelector.getBiddingFeedAd(KEY));
        // The waterfall winner tt at 9 gets no win notice, and the lone bid gdt loses at 9.
        assertEquals(Arrays.asList("loss gdt gdt-5 9.0 tt"), notices());
        assertEquals("ks", AdCache.feedWfAds.get(KEY).get(0).getAdInfo().getSource());
        // Only the winner is popped, so ks moves to the front.
        assertEquals(1, AdCache.feedWfAds.get(KEY).size());
    }

    @Test
    public void bannerBidOnlyAgainstAverageCpmAndCachedLoserGetsNoNotice() {
        UnionBannerAd top = banner("gdt", "8", "2");
        UnionBannerAd cached = banner("tt", "4", "2");
        cached.getAdInfo().setFlag(BidConstants.CACHED_FLAG);
        BannerAdCache.bidAds.put(KEY, list(top, cached, banner("ks", "3", "2")));
        BannerAdCache.wfAds.put(KEY, new ArrayList<UnionBannerAd>());
        // With the waterfall empty, the top bid competes against the average cpm of 6, and 8
        // clears it.
        AdTool.getAdTool().getAdxManager().setAvgCpm(KEY, 6);

        assertSame(top, AdCacheSelector.getBiddingBannerAd(KEY));
        // The cached tt at 4 still sets gdt's win price but gets no loss notice itself; only ks,
        // at 3, is told it lost to gdt at 8.
        assertEquals(Arrays.asList("win gdt gdt-8 4.0 tt", "loss ks ks-3 8.0 gdt"), notices());
    }

    @Test
    public void interactionBidOnlyBelowAverageCpmLoses() {
        AdCache.interactionBidAds.put(KEY, list(interaction("gdt", "5", "2")));
        AdCache.interactionWfAds.put(KEY, new ArrayList<UnionInteractionAd>());
        AdTool.getAdTool().getAdxManager().setAvgCpm(KEY, 6);
        AdCacheSelector.getBiddingInteractionAd(KEY);
        // gdt's 5 is under the average of 6, so it loses, with its own cpm as the price and itself
        // as the other source; the returned ad is not checked.
        assertEquals(Arrays.asList("loss gdt gdt-5 5.0 gdt"), notices());
    }

    @Test
    public void splashBiddingWinnerClearsBidList() {
        UnionSplashAd top = splash("gdt", "7", "2");
        AdCache.splashBidAds.put(KEY, list(top, splash("ks", "4", "2")));
        AdCache.splashWfAds.put(KEY, list(splash("tt", "5", "1")));

        assertSame(top, AdCacheSelector.getBiddingSplashAd(KEY, false));
        // The win price 5 comes from the waterfall tt, the best other cpm; ks loses to gdt at 7.
        assertEquals(Arrays.asList("win gdt gdt-7 5.0 tt", "loss ks ks-4 7.0 gdt"), notices());
        // The winning bid empties the bid list, but the waterfall ad stays.
        assertEquals(0, AdCache.splashBidAds.get(KEY).size());
        assertEquals(1, AdCache.splashWfAds.get(KEY).size());
    }

    @Test
    public void splashCallbackReturnsNullAndRaisesLoneAdFloor() {
        UnionSplashAd lone = splash("gdt", "2", "2");
        AdCache.splashBidAds.put(KEY, list(lone));

        // With the flag set to true, no ad is returned. The lone bid stays cached, its floor goes
        // from its cpm of 2 to 2.6, and its loss notice carries that 2.6.
        assertNull(AdCacheSelector.getBiddingSplashAd(KEY, true));
        assertEquals("2.6", lone.getAdInfo().getFloorCpm());
        assertEquals(Arrays.asList("loss gdt gdt-2 2.6 gdt"), notices());
        assertEquals(1, AdCache.splashBidAds.get(KEY).size());
    }

    @Test
    public void rewardVideoBiddingBeatsPassedAd() {
        UnionRewardVideoAd top = reward("gdt", "8", "2");
        AdCache.rewardBiddingAds.put(KEY, list(reward("tt", "6", "2"), top));

        // gdt wins even though it comes second in the list, since it has the highest cpm; the
        // passed ks at 5 is below tt's 6, so tt is the runner-up.
        assertSame(top, AdCacheSelector.getBiddingRewardVideoAd(KEY, reward("ks", "5", "1")));
        // win: 0.5 * 8 + 0.5 * 6 = 7 against the runner-up tt; loss: tt has no coefficients, so 8
        assertEquals(Arrays.asList("win gdt gdt-8 7.0 tt", "loss tt tt-6 8.0 gdt"), notices());
        assertEquals("2", top.getAdInfo().getReportFlag());
        assertEquals(2, AdCache.rewardVideoAds.get(KEY).size());
        // Two ads end up in the reward video cache, and the bidding list is emptied.
        assertEquals(0, AdCache.rewardBiddingAds.get(KEY).size());
    }

    @Test
    public void rewardVideoPassedAdAtCpmOneWinsBelowLowestCpm() {
        UnionRewardVideoAd passed = reward("ks", "1", "1");
        AdCache.rewardBiddingAds.put(KEY, list(reward("gdt", "8", "2")));
        // gdt's 8 is below the lowest cpm of 9, so the passed ad wins despite its cpm of 1.
        AdTool.getAdTool().getAdxManager().setLowestCpm(KEY, 9);

        assertSame(passed, AdCacheSelector.getBiddingRewardVideoAd(KEY, passed));
        // 1 * 1.1 buckets to 0, below the winner's 1: the raw product
        List<AdNetwork.Notice> notices = AdNetwork.getNotices();
        assertEquals(1, notices.size());
        assertEquals("gdt ks", notices.get(0).network + " " + notices.get(0).otherSource);
        // The price is a double product, so it is compared within a tolerance; gdt gets the only
        // notice, against ks.
        assertEquals(1.1, notices.get(0).price, 1e-9);
    }
}
