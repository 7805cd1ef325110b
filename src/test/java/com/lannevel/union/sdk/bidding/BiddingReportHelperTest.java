package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.TestAds.reward;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.TestAds;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingReportHelperTest {

    @Before
    public void setUp() {
        TestAds.init(TestAds.SETTINGS);
    }

    private static void assertReport(double cpm, String source, BiddingReportData data) {
        assertEquals(cpm, data.getReportCpm(), 1e-9);
        assertEquals(source, data.getSource());
    }

    @Test
    public void lossReportBucketsTheRaisedWinnerCpm() {
        // band [0,100) fxs 0.1: 44 * 1.1 = 48.4 buckets to 45
        assertReport(45, "tt", BiddingReportHelper.getLossReportData("gdt", reward("tt", "44", "1"), reward("gdt", "20", "2")));
        // 26 * 1.1 = 28.6 buckets to 25, below the winner: the raw product instead
        assertReport(28.6, "tt", BiddingReportHelper.getLossReportData("gdt", reward("tt", "26", "1"), reward("gdt", "20", "2")));
        // open top band fxs 0.2 by the loser's cpm: 1130 * 1.2 = 1356 buckets to 1300
        assertReport(1300, "tt", BiddingReportHelper.getLossReportData("gdt", reward("tt", "1130", "1"), reward("gdt", "150", "2")));
        // a bidding winner is reported by the formula alone
        assertReport(28.6, "tt", BiddingReportHelper.getLossReportData("gdt", reward("tt", "26", "2"), reward("gdt", "20", "2")));
    }

    @Test
    public void lossReportSameSourceAndNewQueue() {
        assertReport(26, "gdt", BiddingReportHelper.getLossReportData("gdt", reward("gdt", "26", "1"), reward("gdt", "20", "2")));

        // a new-queue loser of the winner's source: swe 100 always swaps to another configured source
        UnionRewardVideoAd newQueue = reward("gdt", "20", "2");
        newQueue.getAdInfo().setNewQueue(true);
        assertReport(45, "tt", BiddingReportHelper.getLossReportData("gdt", reward("gdt", "44", "1"), newQueue));

        // a source without a report config keeps its source and the winner's cpm
        UnionRewardVideoAd unconfigured = reward("tt", "20", "2");
        unconfigured.getAdInfo().setNewQueue(true);
        assertReport(44, "tt", BiddingReportHelper.getLossReportData("tt", reward("tt", "44", "1"), unconfigured));
    }

    @Test
    public void winReportBucketsTheBlendedCpm() {
        // band [0,100) xs 0.5: 0.5 * 40 + 0.5 * 30 = 35
        assertReport(35, "tt", BiddingReportHelper.getWinReportData("gdt", reward("gdt", "40", "2"), reward("tt", "30", "1")));
        // open top band xs 0.8: 0.8 * 1500 + 0.2 * 1100 = 1420 buckets to 1400
        assertReport(1400, "tt", BiddingReportHelper.getWinReportData("gdt", reward("gdt", "1500", "2"), reward("tt", "1100", "1")));
        // 15 is above the winner's 10: the loser's cpm instead
        assertReport(20, "tt", BiddingReportHelper.getWinReportData("gdt", reward("gdt", "10", "2"), reward("tt", "20", "1")));
        // the loser of the notifying source: its own cpm
        assertReport(31, "gdt", BiddingReportHelper.getWinReportData("gdt", reward("gdt", "40", "2"), reward("gdt", "31", "1")));
    }

    @Test
    public void nullAdGivesEmptyData() {
        BiddingReportData loss = BiddingReportHelper.getLossReportData("gdt", null, reward("gdt", "20", "2"));
        BiddingReportData win = BiddingReportHelper.getWinReportData("gdt", reward("gdt", "20", "2"), null);
        assertEquals(0, loss.getReportCpm(), 0);
        assertNull(loss.getSource());
        assertEquals(0, win.getReportCpm(), 0);
        assertNull(win.getSource());
    }
}
