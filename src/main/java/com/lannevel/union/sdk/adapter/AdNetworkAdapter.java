package com.lannevel.union.sdk.adapter;

import com.adnetwork.AdNetwork;
import com.lannevel.adx.sdk.entity.AdInfo;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.callback.AdLoadCallback;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The work that every network's adapter shares: loading through the network's SDK, and sending the
 * network its win and loss notices. A notice goes to the network of the ad that won or lost; each
 * network's class only says which network it is when it loads.
 */
public class AdNetworkAdapter {

    private static final String TAG = "UAD_ADAPTER_LOG";

    public static void loadRewardVideo(String network, String adId, String rpm, final UnionAdSlot slot,
                                       final UnionRewardVideoAd.UnionRewardVideoAdListener adListener,
                                       AdLoadCallback adLoadCallback, boolean isPreload) {
        load(network, adId, rpm, slot, adLoadCallback, isPreload,
                info -> new UnionRewardVideoAd(info, slot.getStartFetchTime(), slot.getValid_time()),
                adListener::onAdLoaded, adListener::onAdFailed);
    }

    public static void loadFullScreenVideo(String network, String adId, String rpm, final UnionAdSlot slot,
                                           final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener,
                                           AdLoadCallback adLoadCallback, boolean isPreload) {
        load(network, adId, rpm, slot, adLoadCallback, isPreload,
                info -> new UnionFullScreenVideoAd(info, slot.getStartFetchTime(), slot.getValid_time()),
                adListener::onAdLoaded, adListener::onAdFailed);
    }

    /**
     * Asks the network for an ad under adId. A loaded ad goes to the callback, and to the listener
     * as well unless it is a preload; a failure goes to both.
     */
    private static <T extends UnionAd> void load(final String network, final String adId, String rpm, final UnionAdSlot slot,
                                                 final AdLoadCallback adLoadCallback, final boolean isPreload,
                                                 final Function<AdInfo, T> createAd, final Consumer<T> listenerLoaded,
                                                 final Consumer<String> listenerFailed) {
        AdNetwork.load(network, slot.getAppId(), adId, rpm, new AdNetwork.LoadListener() {
            @Override
            public void onLoaded(String adToken) {
                AdInfo info = new AdInfo();
                info.setSource(network);
                info.setUnitId(adId);
                info.setCpm(slot.getCpm());
                info.setWfSwitch("1");
                T ad = createAd.apply(info);
                BLogger.d(TAG, network + " loaded " + adToken + " cpm:" + slot.getCpm());
                adLoadCallback.onAdLoaded(ad);
                if (!isPreload) {
                    listenerLoaded.accept(ad);
                }
            }

            @Override
            public void onError(int code, String message) {
                BLogger.e(TAG, network + " load error " + code + ": " + message);
                adLoadCallback.onAdFailed(message);
                listenerFailed.accept(message);
            }
        });
    }

    /** Tells the winner's network it won; the price is the other ad's cpm, 0 without one. */
    public static void sendWinNotification(long cacheKey, UnionAd winAd, UnionAd otherAd) {
        AdNetwork.notifyWin(winAd.getAdInfo().getSource(), winAd.getAdInfo().getUnitId(), cpmOf(otherAd), sourceOf(otherAd));
    }

    /** Tells the loser's network it lost; the price is the winning ad's cpm, 0 without one. */
    public static void sendLossNotification(long cacheKey, UnionAd winAd, UnionAd lossAd, int reason) {
        AdNetwork.notifyLoss(lossAd.getAdInfo().getSource(), lossAd.getAdInfo().getUnitId(), cpmOf(winAd), sourceOf(winAd));
    }

    /** A reward video win reports the price and source that BiddingReportHelper works out. */
    public static void sendWinNotification(long cacheKey, UnionRewardVideoAd winAd, UnionRewardVideoAd otherAd) {
        String network = winAd.getAdInfo().getSource();
        BiddingReportData data = BiddingReportHelper.getWinReportData(network, winAd, otherAd);
        AdNetwork.notifyWin(network, winAd.getAdInfo().getUnitId(), data.getReportCpm(), data.getSource());
    }

    /** A reward video loss reports the price and source that BiddingReportHelper works out. */
    public static void sendLossNotification(long cacheKey, UnionRewardVideoAd winAd, UnionRewardVideoAd lossAd, int reason) {
        String network = lossAd.getAdInfo().getSource();
        BiddingReportData data = BiddingReportHelper.getLossReportData(network, winAd, lossAd);
        AdNetwork.notifyLoss(network, lossAd.getAdInfo().getUnitId(), data.getReportCpm(), data.getSource());
    }

    public static void sendSplashWinNotification(long cacheKey, UnionSplashAd winAd, UnionSplashAd otherAd) {
        sendWinNotification(cacheKey, winAd, otherAd);
    }

    /** A splash loss reports the reference ad's floor where one is set, else its cpm. */
    public static void sendSplashLossNotification(long cacheKey, UnionSplashAd winAd, UnionSplashAd lossAd, int reason) {
        String floor = winAd == null ? null : winAd.getAdInfo().getFloorCpm();
        double price = floor == null || floor.isEmpty() ? cpmOf(winAd) : Double.parseDouble(floor);
        AdNetwork.notifyLoss(lossAd.getAdInfo().getSource(), lossAd.getAdInfo().getUnitId(), price, sourceOf(winAd));
    }

    private static double cpmOf(UnionAd ad) {
        return ad == null ? 0 : Double.parseDouble(ad.getCpm());
    }

    private static String sourceOf(UnionAd ad) {
        return ad == null ? null : ad.getAdInfo().getSource();
    }
}
