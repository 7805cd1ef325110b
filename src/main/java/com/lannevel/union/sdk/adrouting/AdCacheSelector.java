/*
 * Picks one ad to show for a cache key from ads kept in memory, for interstitial, splash, reward
 * video, feed and banner slots. Each method gathers the bidding list and the waterfall list for
 * the key from the shared caches, sorts the result with ComparatorSort, and treats index 0 as the
 * winner. It then sends win or loss notices through BidResultNotifier or the per-source notifiers,
 * and takes the used ad out of the cache. A waterfall winner is popped from the head of its list,
 * and the splash bidding list is cleared. All state lives in the static caches keyed by cacheKey,
 * so every call changes what the next call for that key will see.
 */
package com.lannevel.union.sdk.adrouting;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.bidding.GdtBidNotifier;
import com.lannevel.union.sdk.bidding.KsBidNotifier;
import com.lannevel.union.sdk.bidding.OpBidNotifier;
import com.lannevel.union.sdk.bidding.PddBidNotifier;
import com.lannevel.union.sdk.bidding.SspBidNotifier;
import com.lannevel.union.sdk.bidding.TtBidNotifier;
import com.lannevel.union.sdk.bidding.VvBidNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 核心路由选择：SDK 内存缓存中的「竞价 + 瀑布流」候选汇总排序、竞胜/竞败通知、选用胜者广告位。
 */
public class AdCacheSelector {

    /**
     * Returns the top-ranked interstitial ad for the key, or null when neither cache holds any.
     * Notices go out only when the bidding cache has entries; otherwise the sorted top ad is
     * returned by the fallback at the end.
     */
    public static UnionInteractionAd getBiddingInteractionAd(long cacheKey) {
        // A new local list on each call, so a sort or merge here never reorders the shared cache
        // lists themselves.
        List<UnionInteractionAd> listUnionInteractionAd = new ArrayList<>();
        try {
            listUnionInteractionAd.clear();
            if (BidConstants.hasInteractionBidding(cacheKey)){
                BidConstants.markInteractionBidding(cacheKey);
                // The mark call always comes before the copy whenever the bidding list is used, so
                // the key is flagged even if the copy then throws.
                listUnionInteractionAd.addAll(AdCache.interactionBidAds.get(cacheKey));
                BLogger.e("UAD_BIDDING_LOG","插屏bidding缓存 size:"+AdCache.interactionBidAds.get(cacheKey).size());
            }
            //竞价和瀑布流缓存合并，取高者展示
            if (BidConstants.hasInteractionWf(cacheKey)){
                listUnionInteractionAd.addAll(AdCache.interactionWfAds.get(cacheKey));
                BLogger.e("UAD_BIDDING_LOG","插屏瀑布流缓存 size:"+AdCache.interactionWfAds.get(cacheKey).size());
            }
            // From here on, index 0 is the ad that will be shown and index 1 the runner-up, as the
            // logs and the win notices below assume.
            Collections.sort(listUnionInteractionAd,new ComparatorSort());

            BLogger.e("UAD_BIDDING_LOG","遍历插屏缓存size="+listUnionInteractionAd.size());
            for (int i = 0; i < listUnionInteractionAd.size(); i++) {
                BLogger.e("UAD_BIDDING_LOG","遍历插屏缓存 source:"+listUnionInteractionAd.get(i).getAdInfo().getSource()+" unitId:"+listUnionInteractionAd.get(i).getAdInfo().getUnitId()+" cpm:"+listUnionInteractionAd.get(i).getAdInfo().getCpm()+" wf_switch:"+listUnionInteractionAd.get(i).getAdInfo().getWfSwitch()+" flag:"+listUnionInteractionAd.get(i).getAdInfo().getFlag()+" isValid:"+listUnionInteractionAd.get(i).isValid());
            }
        } catch (Exception e) {

        }
        // For example, with sorted prices 12, 9, 5, useAd is the 9 ad, and the win notice for the
        // 12 ad carries it. With a single ad, that ad is passed as its own reference.
        UnionInteractionAd useAd = null;//上报竞胜时传入的广告：有两个及以上时取第二个，否则取第一个
        try {
            if (listUnionInteractionAd.size() > 0){
                if (listUnionInteractionAd.size() >= 2){
                    useAd = listUnionInteractionAd.get(1);
                }else {
                    useAd = listUnionInteractionAd.get(0);
                }
                // Notices are only sent when this key has at least one bidding ad; with waterfall
                // ads alone the code skips to the fallback return.
                if (AdCache.interactionBidAds.containsKey(cacheKey) && AdCache.interactionBidAds.get(cacheKey) != null && AdCache.interactionBidAds.get(cacheKey).size() > 0){
                    // If no waterfall list exists for the key, reading its size throws. The catch
                    // below then logs, and the fallback return runs without any notice being sent.
                    if (AdCache.interactionWfAds.get(cacheKey).size() != 0){//有瀑布流缓存
                        for (int i = 0; i < AdCache.interactionBidAds.get(cacheKey).size(); i++) {
                            // Bid index 0 gets the win notice only if the overall top ad is
                            // flagged "2" (a bidding winner). If a waterfall ad ("1") is on top,
                            // every bid, index 0 included, is reported as lost against that top
                            // ad.
                            if (i == 0 && "2".equals(listUnionInteractionAd.get(0).getAdInfo().getWfSwitch())){
                                //发送竞胜
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0竞胜...");
                                BidResultNotifier.sendInteractionWinNotification(cacheKey,useAd);
                            }else {//i为竞败广告在竞价缓存中的下标
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0最大，其他bid竞败上报或wf0最大，其他bid竞败上报...");
                                // i indexes the bidding cache, not the merged list, so the
                                // notifier can find the losing bid by position; the overall winner
                                // is passed as the ad it lost to.
                                BidResultNotifier.sendInteractionLossNotification(cacheKey,i,listUnionInteractionAd.get(0));
                            }
                        }
                    }else {
                        //判断bid0跟线上avgCpm的比价，bid胜，发送竞胜，avgCpm胜，发送竞败
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(cacheKey);
                        // The check needs a positive average, so an average of 0 or less always
                        // leads to losses. Example: bid 0 at "8" against an average of 6.5 wins,
                        // while "6" against 6.5 loses.
                        if(Double.parseDouble(AdCache.interactionBidAds.get(cacheKey).get(0).getCpm()) > avgCpm && avgCpm > 0){
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:"+AdCache.interactionBidAds.get(cacheKey).get(0).getAdInfo().getCpm()+" Source:"+AdCache.interactionBidAds.get(cacheKey).get(0).getAdInfo().getSource()+" unitId:"+AdCache.interactionBidAds.get(cacheKey).get(0).getAdInfo().getUnitId()+" avgCpm："+avgCpm);
                            //bid成功,向bid0发送竞胜，向其余bid发送竞败
                            for (int i = 0; i < AdCache.interactionBidAds.get(cacheKey).size(); i++){
                                if (i == 0){
                                    //发送竞胜
                                    BidResultNotifier.sendInteractionWinNotification(cacheKey,useAd);
                                }else {
                                    //发送竞败
                                    BidResultNotifier.sendInteractionLossNotification(cacheKey,i,AdCache.interactionBidAds.get(cacheKey).get(0));
                                }
                            }
                        }else {
                            //cpm<avgCpm，向所有bid上报竞败
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价失败:"+AdCache.interactionBidAds.get(cacheKey).get(0).getAdInfo().getCpm()+" Source:"+AdCache.interactionBidAds.get(cacheKey).get(0).getAdInfo().getSource()+" unitId:"+AdCache.interactionBidAds.get(cacheKey).get(0).getAdInfo().getUnitId()+" avgCpm："+avgCpm);
                            //发送竞败
                            for (int i = 0; i < AdCache.interactionBidAds.get(cacheKey).size(); i++){
                                // Every bid, index 0 included, is told it lost, with bid 0 passed
                                // as the reference ad.
                                BidResultNotifier.sendInteractionLossNotification(cacheKey,i,AdCache.interactionBidAds.get(cacheKey).get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo getThridBidding 插屏最高cpm:"+listUnionInteractionAd.get(0).getAdInfo().getCpm()+" Source:"+listUnionInteractionAd.get(0).getAdInfo().getSource());
                    // When the winner came from the waterfall ("1"), the head of the waterfall
                    // list is dropped. This assumes the sorted top and the waterfall head are the
                    // same ad.
                    if ("1".equals(listUnionInteractionAd.get(0).getAdInfo().getWfSwitch()) && AdCache.interactionWfAds.containsKey(cacheKey) && AdCache.interactionWfAds.get(cacheKey) != null && AdCache.interactionWfAds.get(cacheKey).size() > 0){
                        if (AdCache.interactionWfAds.get(cacheKey) != null && AdCache.interactionWfAds.get(cacheKey).size() > 0) {
                            AdCache.interactionWfAds.get(cacheKey).remove(0);
                        }
                    }
                    // The winner stays in the merged local list only; a bidding winner is not
                    // removed from the interstitial bidding cache here.
                    return listUnionInteractionAd.get(0);
                }
            }
        } catch (Exception e) {
            // The exception message is logged, and control then reaches the fallback below, which
            // still returns the top ad if the merged list is non-empty.
            BLogger.e("UAD_BIDDING_LOG","getThridBiddingInteractionAd error:"+e.getMessage());
        }
        // Reached when there are no bidding ads or an exception was caught. It applies the same
        // waterfall pop as the main path so that a returned waterfall ad is not handed out twice.
        if (listUnionInteractionAd.size() > 0 && "1".equals(listUnionInteractionAd.get(0).getAdInfo().getWfSwitch()) && AdCache.interactionWfAds.containsKey(cacheKey)
                && AdCache.interactionWfAds.get(cacheKey) != null
                && AdCache.interactionWfAds.get(cacheKey).size() > 0
        ) {
            AdCache.interactionWfAds.get(cacheKey).remove(0);
        }
        // Null only when both caches gave nothing for the key (or the first block threw before
        // adding anything).
        return listUnionInteractionAd.size() > 0 ? listUnionInteractionAd.get(0) : null;
    }

    /**
     * With isCallbackSplash true, it only reports losses to the bidding ads and always returns
     * null. Otherwise it reports wins and losses, clears the splash bidding list for the key, pops
     * a waterfall winner and returns the top ad.
     */
    public static UnionSplashAd getBiddingSplashAd(long cacheKey,boolean isCallbackSplash) {
        List<UnionSplashAd> listUnionSplashAd = new ArrayList<>();
        try {
            if (BidConstants.hasSplashBidding(cacheKey)){
                listUnionSplashAd.addAll(AdCache.splashBidAds.get(cacheKey));
            }
            if (BidConstants.hasSplashWf(cacheKey)){
                listUnionSplashAd.addAll(AdCache.splashWfAds.get(cacheKey));
            }
            Collections.sort(listUnionSplashAd,new ComparatorSort());
            BLogger.e("UAD_BIDDING_LOG","遍历开屏缓存size="+listUnionSplashAd.size());
            for (int i = 0; i < listUnionSplashAd.size(); i++) {
                BLogger.e("UAD_BIDDING_LOG","遍历开屏缓存 source:"+listUnionSplashAd.get(i).getAdInfo().getSource()+" unitId:"+listUnionSplashAd.get(i).getAdInfo().getUnitId()+" cpm:"+listUnionSplashAd.get(i).getAdInfo().getCpm()+" wf_switch:"+listUnionSplashAd.get(i).getAdInfo().getWfSwitch());
            }
        } catch (Exception e) {

        }
        // Splash uses the same runner-up rule as the other slots, but only in the non-callback
        // branch; the callback branch passes the top ad.
        UnionSplashAd useAd = null;//上报竞胜竞败时传入的广告

        try {
            if (isCallbackSplash) {//回调开屏时只向竞价广告上报竞败，不返回广告

                // With an empty merged list this get throws, and the catch logs it; the final
                // return then gives null because isCallbackSplash is true.
                useAd = listUnionSplashAd.get(0);
                // Example: a single ad with cpm "2" gets the floor "2.6". This changes the ad
                // object itself, so the loss notices below see the raised floor.
                if (listUnionSplashAd.size() == 1) {
                    //只有一个广告时，底价设为其cpm的1.3倍
                    useAd.getAdInfo().setFloorCpm(""+(Double.parseDouble(useAd.getAdInfo().getCpm()) * 1.3));
                }
                // Dispatch is by the source string of each bidding ad; a source that matches none
                // of these branches gets no notice. The trailing 1 is passed unchanged to every
                // notifier.
                for (int i = 0; i < AdCache.splashBidAds.get(cacheKey).size(); i++) {
                    if ("gdt".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())) {
                        GdtBidNotifier.sendSplashLossNotification(cacheKey,useAd,AdCache.splashBidAds.get(cacheKey).get(i),1);
                    }else if ("tt".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())) {
                        TtBidNotifier.sendSplashLossNotification(cacheKey,useAd,AdCache.splashBidAds.get(cacheKey).get(i),1);
                    }else if ("ks".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())) {
                        KsBidNotifier.sendSplashLossNotification(cacheKey,useAd,AdCache.splashBidAds.get(cacheKey).get(i),1);
                    }else if ("ssp".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())) {
                        SspBidNotifier.sendSplashLossNotification(cacheKey,useAd,AdCache.splashBidAds.get(cacheKey).get(i),1);
                    }else if ("vv".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())) {
                        VvBidNotifier.sendSplashLossNotification(cacheKey,useAd,AdCache.splashBidAds.get(cacheKey).get(i),1);
                    }else if ("op".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())) {
                        OpBidNotifier.sendSplashLossNotification(cacheKey,useAd,AdCache.splashBidAds.get(cacheKey).get(i),1);
                    }else if ("pdd".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())) {
                        PddBidNotifier.sendSplashLossNotification(cacheKey,useAd,AdCache.splashBidAds.get(cacheKey).get(i),1);
                    }
                }
                BLogger.d("UAD_BIDDING_LOG","getThridBiddingSplashAd 开屏最高cpm:"+listUnionSplashAd.get(0).getAdInfo().getCpm()+" Source:"+listUnionSplashAd.get(0).getAdInfo().getSource()+" isCallbackSplash:"+isCallbackSplash);
                // The callback branch never returns an ad and leaves both splash caches as they
                // are.
                return null;
            }else {
                // An empty merged list returns null at once, with no notices and no cache changes.
                if (listUnionSplashAd.size() > 0){
                    if (listUnionSplashAd.size() >= 2){
                        useAd = listUnionSplashAd.get(1);
                    }else {
                        useAd = listUnionSplashAd.get(0);
                    }
                    // Unlike the other slots, this loop does not check that the key has bidding
                    // ads. A missing entry throws, and the catch plus the final return then hand
                    // back the top ad without any clearing or popping.
                    for (int i = 0; i < AdCache.splashBidAds.get(cacheKey).size(); i++) {
                        // Only bid index 0 can win, and only when the overall top ad is flagged
                        // "2". Example: with the top ad from the waterfall, every bid, index 0
                        // included, gets a loss against that top ad.
                        if (i == 0 && "2".equals(listUnionSplashAd.get(0).getAdInfo().getWfSwitch())){//bid0竞胜上报
                            if ("gdt".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                GdtBidNotifier.sendSplashWinNotification(cacheKey,AdCache.splashBidAds.get(cacheKey).get(i),useAd);
                            }else if ("tt".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                TtBidNotifier.sendSplashWinNotification(cacheKey,AdCache.splashBidAds.get(cacheKey).get(i),useAd);
                            }else if ("ks".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                KsBidNotifier.sendSplashWinNotification(cacheKey,AdCache.splashBidAds.get(cacheKey).get(i),useAd);
                            }else if ("ssp".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                SspBidNotifier.sendSplashWinNotification(cacheKey,AdCache.splashBidAds.get(cacheKey).get(i),useAd);
                            }else if ("vv".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                VvBidNotifier.sendSplashWinNotification(cacheKey,AdCache.splashBidAds.get(cacheKey).get(i),useAd);
                            }else if ("op".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                OpBidNotifier.sendSplashWinNotification(cacheKey,AdCache.splashBidAds.get(cacheKey).get(i),useAd);
                            }
                        }else {//i为竞败广告在竞价缓存中的下标
                            //竞败上报
                            if ("gdt".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                // Losses carry the overall top ad as the winner reference, whether
                                // it came from bidding or the waterfall.
                                GdtBidNotifier.sendSplashLossNotification(cacheKey,listUnionSplashAd.get(0),AdCache.splashBidAds.get(cacheKey).get(i),1);
                            }else if ("tt".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                TtBidNotifier.sendSplashLossNotification(cacheKey,listUnionSplashAd.get(0),AdCache.splashBidAds.get(cacheKey).get(i),1);
                            }else if ("ks".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                KsBidNotifier.sendSplashLossNotification(cacheKey,listUnionSplashAd.get(0),AdCache.splashBidAds.get(cacheKey).get(i),1);
                            }else if ("ssp".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                SspBidNotifier.sendSplashLossNotification(cacheKey,listUnionSplashAd.get(0),AdCache.splashBidAds.get(cacheKey).get(i),1);
                            }else if ("vv".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                VvBidNotifier.sendSplashLossNotification(cacheKey,listUnionSplashAd.get(0),AdCache.splashBidAds.get(cacheKey).get(i),1);
                            }else if ("op".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                OpBidNotifier.sendSplashLossNotification(cacheKey,listUnionSplashAd.get(0),AdCache.splashBidAds.get(cacheKey).get(i),1);
                            }else if ("pdd".equals(AdCache.splashBidAds.get(cacheKey).get(i).getAdInfo().getSource())){
                                PddBidNotifier.sendSplashLossNotification(cacheKey,listUnionSplashAd.get(0),AdCache.splashBidAds.get(cacheKey).get(i),1);
                            }
                        }
                    }
                }else {
                    return null;
                }
            }
            BLogger.d("UAD_BIDDING_LOG","getThridBiddingSplashAd 开屏最高cpm:"+listUnionSplashAd.get(0).getAdInfo().getCpm()+" Source:"+listUnionSplashAd.get(0).getAdInfo().getSource());
            // All splash bidding ads for the key are dropped after one selection, winners and
            // losers alike, so the next call starts with an empty bidding list.
            if (AdCache.splashBidAds.containsKey(cacheKey)) {
                AdCache.splashBidAds.get(cacheKey).clear();
            }
            // Same head-of-waterfall pop as the other slots, done only when the returned ad came
            // from the waterfall.
            if ("1".equals(listUnionSplashAd.get(0).getAdInfo().getWfSwitch()) && AdCache.splashWfAds.containsKey(cacheKey)
                    && AdCache.splashWfAds.get(cacheKey) != null
                    && AdCache.splashWfAds.get(cacheKey).size() > 0
            ) {
                AdCache.splashWfAds.get(cacheKey).remove(0);
            }
            return listUnionSplashAd.get(0);
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG","getThridBiddingSplashAd error:"+e.getMessage());
        }
        // Reached only after an exception. It still returns the top ad for a normal request, but
        // never for a callback request.
        return listUnionSplashAd.size() > 0 && !isCallbackSplash ? listUnionSplashAd.get(0) : null;
    }

    /**
     * Compares the passed-in ad (the caller's candidate, possibly null) with the best cached
     * reward video and returns whichever wins. Without bidding for the key, or on any exception,
     * the passed ad is returned unchanged.
     */
    public static UnionRewardVideoAd getBiddingRewardVideoAd(long cacheKey,UnionRewardVideoAd ad) {
        try {
            if (BidConstants.hasRewardBidding(cacheKey)){//竞价情况才会执行
                // Moves the bidding ads into the shared reward video list for the key, so later
                // calls see them there and not in the bidding cache.
                if (AdCache.rewardBiddingAds.containsKey(cacheKey)  && AdCache.rewardBiddingAds.get(cacheKey) != null && AdCache.rewardBiddingAds.get(cacheKey).size() > 0){//将竞价缓存转移到视频缓存并排序
                    BLogger.e("UAD_BIDDING_LOG","cacheBiddingVideoAdNew.size:"+AdCache.rewardBiddingAds.get(cacheKey).size());
                    // The copy is needed because the bidding list is cleared a few lines below;
                    // adding the list itself would empty the video cache too.
                    ArrayList<UnionRewardVideoAd> rewardBiddingAds = new ArrayList<>(AdCache.rewardBiddingAds.get(cacheKey)) ;
                    if (AdCache.rewardVideoAds.containsKey(cacheKey) && AdCache.rewardVideoAds.get(cacheKey) != null){
                        // If the key already has a video list, the bids are appended to it;
                        // otherwise the copy becomes that list.
                        AdCache.rewardVideoAds.get(cacheKey).addAll(rewardBiddingAds);
                    }else{
                        AdCache.rewardVideoAds.put(cacheKey,rewardBiddingAds);
                    }
                    // This sorts the shared cache list in place, so index 0 of rewardVideoAds is
                    // the top cached ad for the rest of this method and for other readers.
                    Collections.sort(AdCache.rewardVideoAds.get(cacheKey),new ComparatorSort());
                    BLogger.e("UAD_BIDDING_LOG","cacheBiddingVideo.size:"+AdCache.rewardVideoAds.get(cacheKey).size());
                    AdCache.rewardBiddingAds.get(cacheKey).clear();//缓存取出 进行清空
                }
                // Marked even when there were no new bidding ads to move, as long as bidding is
                // flagged for the key.
                BidConstants.markRewardBidding(cacheKey);//第三方竞价
                // A missing or empty video list makes get(0) throw; the catch logs it and the
                // passed ad is returned. The cached ad must beat the passed ad's price to enter
                // this branch at all.
                if (ad != null && AdCache.rewardVideoAds.get(cacheKey).get(0) != null && Double.parseDouble(AdCache.rewardVideoAds.get(cacheKey).get(0).getCpm()) > Double.parseDouble(ad.getAdInfo().getCpm())){//第三方竞价比价
                    boolean isMergeCpm = true;//第三方竞价是否胜出
                    double mergeCpm = Double.parseDouble(ad.getAdInfo().getCpm());//默认取ad的cpm
                    // A passed ad whose cpm is "1" is priced against the lowest configured cpm
                    // instead. Example: lowest 5 and cached top 8 give mergeCpm 5 and a win;
                    // lowest 5 and top 4 give a loss; lowest 1 or below always loses.
                    if ("1".equals(ad.getCpm())){
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(cacheKey);
                        if (lowestCpm > 1 && Double.parseDouble(AdCache.rewardVideoAds.get(cacheKey).get(0).getCpm()) > lowestCpm){
                            //第三方竞价成功，竞胜无底价cpm
                            mergeCpm = lowestCpm; //底价
                            isMergeCpm = true;
                            BLogger.e("UAD_BIDDING_LOG","第三方SDK竞价成功，竞胜无底价cpm:"+lowestCpm);
                        }else {
                            //第三方竞价失败
                            isMergeCpm = false;
                            BLogger.e("UAD_BIDDING_LOG","第三方SDK竞价失败，竞败无底价cpm:"+lowestCpm);
                        }
                    }
                    // The win notice carries the passed ad unless a second cached ad is priced
                    // above mergeCpm. Example: mergeCpm 5 and second cached ad at 6 make useAd
                    // that second ad.
                    UnionRewardVideoAd useAd = ad;//为了按照规则上报竞胜竞败通知
                    if (AdCache.rewardVideoAds.get(cacheKey).size() >= 2 && mergeCpm < Double.parseDouble(AdCache.rewardVideoAds.get(cacheKey).get(1).getAdInfo().getCpm())){
                        useAd = AdCache.rewardVideoAds.get(cacheKey).get(1);
                    }
                    // isMergeCpm is only ever false in the cpm-"1" case; otherwise the earlier
                    // price check alone decides the win.
                    if (isMergeCpm) {//第三方竞价成功
                        // The top cached ad is flagged as won and tagged with the key before the
                        // notices go out, so anything reading its info during notification sees
                        // both values.
                        if (AdCache.rewardVideoAds.get(cacheKey).get(0).getAdInfo() != null) {
                            //竞胜上报
                            AdCache.rewardVideoAds.get(cacheKey).get(0).getAdInfo().setBidWon(true);
                            AdCache.rewardVideoAds.get(cacheKey).get(0).getAdInfo().setCacheKey(cacheKey);
                            for (int i = 0; i < AdCache.rewardVideoAds.get(cacheKey).size(); i++) {
                                if (i == 0){
                                    BidResultNotifier.sendRewardVideoWinNotification(cacheKey,useAd);
                                }else {
                                    // Each losing cached ad, found by its index i in the video
                                    // list, is reported against the top cached ad.
                                    BidResultNotifier.sendRewardVideoLossNotification(cacheKey,i,AdCache.rewardVideoAds.get(cacheKey).get(0));
                                }
                            }
                        }
                        BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdCache.rewardVideoAds.get(cacheKey).get(0).getCpm() + " 非竞价CPM=" + ad.getCpm());
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，展示第三方竞价广告");
                        // Report flag "2" marks the returned ad as a bidding win; the ad stays in
                        // the video cache, and nothing here removes it.
                        AdCache.rewardVideoAds.get(cacheKey).get(0).getAdInfo().setReportFlag("2");//第三方竞胜
                        return AdCache.rewardVideoAds.get(cacheKey).get(0);
                    }else{//第三方竞价失败，用传入的广告
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK与缓存瀑布流竞价失败,展示缓存瀑布流");
                        //竞败上报
                        for (int i = 0; i < AdCache.rewardVideoAds.get(cacheKey).size(); i++) {
                            // All cached ads, index 0 included, lose against the passed ad, and
                            // control falls through to return it.
                            BidResultNotifier.sendRewardVideoLossNotification(cacheKey,i,ad);
                        }
                    }
                }else {//与线上avgCpm比价
                    // Reached when no ad was passed, or when the passed ad is priced at or above
                    // the cached top ad.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(cacheKey);//没有传入广告，且缓存广告比线上avgCpm高时第三方竞胜
                    // The cached ad can win here only when no ad was passed in and the average is
                    // positive. Example: cached 7 against an average of 5 wins; with a passed ad
                    // this test always fails and losses follow.
                    if (ad == null && AdCache.rewardVideoAds.get(cacheKey).get(0) != null && Double.parseDouble(AdCache.rewardVideoAds.get(cacheKey).get(0).getCpm()) > avgCpm && avgCpm > 0){
                        BLogger.d("UAD_BIDDING_LOG","与线上竞价，线上平均cpm="+avgCpm);
                        //竞胜竞败上报
                        for (int i = 0; i < AdCache.rewardVideoAds.get(cacheKey).size(); i++) {
                            if (i == 0){
                                // ad is null on this path, so the win notice gets null as its
                                // reference ad.
                                BidResultNotifier.sendRewardVideoWinNotification(cacheKey,ad);
                            }else {
                                BidResultNotifier.sendRewardVideoLossNotification(cacheKey,i,AdCache.rewardVideoAds.get(cacheKey).get(0));
                            }
                        }
                        BLogger.d("UAD_BIDDING_LOG","第三方SDK竞价CPM="+ AdCache.rewardVideoAds.get(cacheKey).get(0).getCpm() +" 线上平均cpm="+avgCpm);
                        AdCache.rewardVideoAds.get(cacheKey).get(0).getAdInfo().setReportFlag("2");//第三方竞胜
                        return AdCache.rewardVideoAds.get(cacheKey).get(0);
                    }else {
                        BLogger.d("UAD_BIDDING_LOG",ad == null ? "与线上通跑广告竞价失败":"与瀑布流竞价失败");

                        //竞败上报
                        for (int i = 0; i < AdCache.rewardVideoAds.get(cacheKey).size(); i++) {
                            // The reference is the passed ad, which is null when the loss came
                            // from the average price check.
                            BidResultNotifier.sendRewardVideoLossNotification(cacheKey,i,ad);
                        }
                    }

                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG","getThridBiddingRewardAd error:"+e.getMessage());
        }
        // Returned unchanged when bidding is off, when the passed ad wins, or after an exception.
        return ad;
    }

    /**
     * Same flow as the interstitial selector, applied to the feed bidding and waterfall caches:
     * merge, sort, notify when bids exist, pop a waterfall winner, return the top ad or null.
     */
    public static UnionFeedAd getBiddingFeedAd(long cacheKey) {
        List<UnionFeedAd> listUnionFeedAd = new ArrayList<>();
        try {
            listUnionFeedAd.clear();
            if (BidConstants.hasFeedBidding(cacheKey)) {
                BidConstants.markFeedBidding(cacheKey);
                listUnionFeedAd.addAll(AdCache.feedBidAds.get(cacheKey));
            }
            if (BidConstants.hasFeedWf(cacheKey)) {
                listUnionFeedAd.addAll(AdCache.feedWfAds.get(cacheKey));
            }

            Collections.sort(listUnionFeedAd, new ComparatorSort());
            // This log reads the sizes of both feed caches. A missing entry for either key throws
            // here, and the silent catch skips every notice and goes straight to the fallback
            // return.
            BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存size：" + listUnionFeedAd.size() + " feedBid size:" + AdCache.feedBidAds.get(cacheKey).size() + " feedWf size:" + AdCache.feedWfAds.get(cacheKey).size());
            for (int i = 0; i < listUnionFeedAd.size(); i++) {
                BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存source:" + listUnionFeedAd.get(i).getAdInfo().getSource() + " cpm:" + listUnionFeedAd.get(i).getAdInfo().getCpm() + " unitId:" + listUnionFeedAd.get(i).getAdInfo().getUnitId() + " Wf_switch:" + listUnionFeedAd.get(i).getAdInfo().getWfSwitch() + " flag:" + listUnionFeedAd.get(i).getAdInfo().getFlag() + " isValid:" + listUnionFeedAd.get(i).isValid());
            }
            // The runner-up (or the lone ad) is what the win notice carries, as in the other slot
            // types.
            UnionFeedAd useAd = null;//上报竞胜时传入的广告：有两个及以上时取第二个，否则取第一个

            if (listUnionFeedAd.size() > 0) {
                if (listUnionFeedAd.size() >= 2) {
                    useAd = listUnionFeedAd.get(1);
                } else {
                    useAd = listUnionFeedAd.get(0);
                }
                // Only a key with bidding ads gets notices; with waterfall ads alone the code
                // falls to the fallback.
                if (AdCache.feedBidAds.containsKey(cacheKey) && AdCache.feedBidAds.get(cacheKey) != null && AdCache.feedBidAds.get(cacheKey).size() > 0) {
                    // With waterfall ads present, bid 0 wins only when the overall top is flagged
                    // "2"; otherwise every bid loses against the top ad.
                    if (AdCache.feedWfAds.get(cacheKey).size() != 0) {//有瀑布流缓存
                        for (int i = 0; i < AdCache.feedBidAds.get(cacheKey).size(); i++) {
                            if (i == 0 && "2".equals(listUnionFeedAd.get(0).getAdInfo().getWfSwitch())) {
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，bid0竞胜上报");
                                BidResultNotifier.sendFeedWinNotification(cacheKey, useAd);
                            } else {//i为竞败广告在竞价缓存中的下标
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，其他bid竞败上报  wf0最大，其他bid竞败上报");
                                BidResultNotifier.sendFeedLossNotification(cacheKey, i, listUnionFeedAd.get(0));
                            }
                        }
                    } else {
                        //先判定bid0跟线上avgCpm的比价，bid胜，发送竞胜，avgCpm胜，发送竞败
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(cacheKey);
                        // Needs a positive average to win. Example: bid 0 at "3" against an
                        // average of 2.4 wins, while an average of 0 makes every bid lose.
                        if (Double.parseDouble(AdCache.feedBidAds.get(cacheKey).get(0).getCpm()) > avgCpm && avgCpm > 0) {
                            //bid成功,向bid0发送竞胜，向其余bid发送竞败
                            for (int i = 0; i < AdCache.feedBidAds.get(cacheKey).size(); i++) {
                                if (i == 0) {
                                    //发送竞胜
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，bid0竞胜上报");
                                    BidResultNotifier.sendFeedWinNotification(cacheKey, useAd);
                                } else {
                                    //发送竞败
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，其他bid竞败上报");
                                    BidResultNotifier.sendFeedLossNotification(cacheKey, i, AdCache.feedBidAds.get(cacheKey).get(0));
                                }
                            }
                        } else {
                            //cpm<avgCpm，向所有bid上报竞败
                            BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，avg赢");
                            for (int i = 0; i < AdCache.feedBidAds.get(cacheKey).size(); i++) {
                                //发送竞败
                                BidResultNotifier.sendFeedLossNotification(cacheKey, i, AdCache.feedBidAds.get(cacheKey).get(0));
                            }
                        }
                    }
                    // Pops the waterfall head only when the returned feed ad came from the
                    // waterfall.
                    if ("1".equals(listUnionFeedAd.get(0).getAdInfo().getWfSwitch())
                        && AdCache.feedWfAds.containsKey(cacheKey)
                        && AdCache.feedWfAds.get(cacheKey) != null
                        && AdCache.feedWfAds.get(cacheKey).size() > 0
                        ) {
                        AdCache.feedWfAds.get(cacheKey).remove(0);
                    }
                    return listUnionFeedAd.get(0);
                }
            }
        } catch (Exception e) {

        }
        // Fallback for keys with no bidding ads or after a silent exception; it applies the same
        // waterfall pop before returning the top ad.
        if (listUnionFeedAd.size() > 0 && "1".equals(listUnionFeedAd.get(0).getAdInfo().getWfSwitch())
            && AdCache.feedWfAds.containsKey(cacheKey)
            && AdCache.feedWfAds.get(cacheKey) != null
            && AdCache.feedWfAds.get(cacheKey).size() > 0
        ) {
            AdCache.feedWfAds.get(cacheKey).remove(0);
        }
        // Null when the merged feed list is empty.
        return listUnionFeedAd.size() > 0 ? listUnionFeedAd.get(0) : null;
    }

    /**Banner竞价汇总*/
    public static UnionBannerAd getBiddingBannerAd(long cacheKey) {
        // Banner bidding and waterfall lists live in BannerAdCache, not AdCache; the flow
        // otherwise matches the interstitial selector step for step.
        List<UnionBannerAd> listUnionBannerAd = new ArrayList<>();
        try {
            listUnionBannerAd.clear();
            if (BidConstants.hasBannerBidding(cacheKey)){
                BidConstants.markBannerBidding(cacheKey);
                listUnionBannerAd.addAll(BannerAdCache.bidAds.get(cacheKey));
                BLogger.e("UAD_BANNER_LOG","banner bidding缓存 size:"+BannerAdCache.bidAds.get(cacheKey).size());
            }
            //竞价和瀑布流缓存合并，取高者展示
            if (BidConstants.hasBannerWf(cacheKey)){
                listUnionBannerAd.addAll(BannerAdCache.wfAds.get(cacheKey));
                BLogger.e("UAD_BANNER_LOG","banner 瀑布流缓存 size:"+BannerAdCache.wfAds.get(cacheKey).size());
            }
            Collections.sort(listUnionBannerAd,new ComparatorSort());

            BLogger.e("UAD_BANNER_LOG","遍历banner缓存size="+listUnionBannerAd.size());
            for (int i = 0; i < listUnionBannerAd.size(); i++) {
                BLogger.e("UAD_BANNER_LOG","遍历banner缓存 source:"+listUnionBannerAd.get(i).getAdInfo().getSource()+" unitId:"+listUnionBannerAd.get(i).getAdInfo().getUnitId()+" cpm:"+listUnionBannerAd.get(i).getAdInfo().getCpm()+" wf_switch:"+listUnionBannerAd.get(i).getAdInfo().getWfSwitch()+" flag:"+listUnionBannerAd.get(i).getAdInfo().getFlag()+" isValid:"+listUnionBannerAd.get(i).isValid());
            }
        } catch (Exception e) {

        }
        UnionBannerAd useAd = null;//上报竞胜时传入的广告：有两个及以上时取第二个，否则取第一个
        try {
            if (listUnionBannerAd.size() > 0){
                if (listUnionBannerAd.size() >= 2){
                    useAd = listUnionBannerAd.get(1);
                }else {
                    useAd = listUnionBannerAd.get(0);
                }
                // Notices only happen when this key has banner bidding ads.
                if (BannerAdCache.bidAds.containsKey(cacheKey) && BannerAdCache.bidAds.get(cacheKey) != null && BannerAdCache.bidAds.get(cacheKey).size() > 0){
                    // A missing waterfall entry throws here; the catch logs it, and the fallback
                    // returns the top banner without notices.
                    if (BannerAdCache.wfAds.get(cacheKey).size() != 0){//有瀑布流缓存
                        for (int i = 0; i < BannerAdCache.bidAds.get(cacheKey).size(); i++) {
                            if (i == 0 && "2".equals(listUnionBannerAd.get(0).getAdInfo().getWfSwitch())){
                                //发送竞胜
                                BidResultNotifier.sendBannerWinNotification(cacheKey,useAd);
                            }else {//i为竞败广告在竞价缓存中的下标
                                BidResultNotifier.sendBannerLossNotification(cacheKey,i,listUnionBannerAd.get(0));
                            }
                        }
                    }else {
                        //判断bid0跟线上avgCpm的比价，bid胜，发送竞胜，avgCpm胜，发送竞败
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(cacheKey);
                        // Bid 0 must beat a positive average price. Example: bid "4" against an
                        // average of 3.5 wins, and all other bids get losses that reference bid 0.
                        if(Double.parseDouble(BannerAdCache.bidAds.get(cacheKey).get(0).getCpm()) > avgCpm && avgCpm > 0){
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:"+BannerAdCache.bidAds.get(cacheKey).get(0).getAdInfo().getCpm()+" Source:"+BannerAdCache.bidAds.get(cacheKey).get(0).getAdInfo().getSource()+" unitId:"+BannerAdCache.bidAds.get(cacheKey).get(0).getAdInfo().getUnitId()+" avgCpm："+avgCpm);
                            //bid成功,向bid0发送竞胜，向其余bid发送竞败
                            for (int i = 0; i < BannerAdCache.bidAds.get(cacheKey).size(); i++){
                                if (i == 0){
                                    //发送竞胜
                                    BidResultNotifier.sendBannerWinNotification(cacheKey,useAd);
                                }else {
                                    //发送竞败
                                    BidResultNotifier.sendBannerLossNotification(cacheKey,i,BannerAdCache.bidAds.get(cacheKey).get(0));
                                }
                            }
                        }else {
                            //cpm<avgCpm，向所有bid上报竞败
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价失败:"+BannerAdCache.bidAds.get(cacheKey).get(0).getAdInfo().getCpm()+" Source:"+BannerAdCache.bidAds.get(cacheKey).get(0).getAdInfo().getSource()+" unitId:"+BannerAdCache.bidAds.get(cacheKey).get(0).getAdInfo().getUnitId()+" avgCpm："+avgCpm);
                            //发送竞败
                            for (int i = 0; i < BannerAdCache.bidAds.get(cacheKey).size(); i++){
                                BidResultNotifier.sendBannerLossNotification(cacheKey,i,BannerAdCache.bidAds.get(cacheKey).get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_BANNER_LOG","getThridBidding banner最高cpm:"+listUnionBannerAd.get(0).getAdInfo().getCpm()+" Source:"+listUnionBannerAd.get(0).getAdInfo().getSource());
                    // Drops the waterfall head when the top banner came from the waterfall, so the
                    // same waterfall ad is not returned again.
                    if ("1".equals(listUnionBannerAd.get(0).getAdInfo().getWfSwitch()) && BannerAdCache.wfAds.containsKey(cacheKey) && BannerAdCache.wfAds.get(cacheKey) != null && BannerAdCache.wfAds.get(cacheKey).size() > 0){
                        if (BannerAdCache.wfAds.get(cacheKey) != null && BannerAdCache.wfAds.get(cacheKey).size() > 0) {
                            BannerAdCache.wfAds.get(cacheKey).remove(0);
                        }
                    }
                    return listUnionBannerAd.get(0);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG","getThridBiddingBannerAd error:"+e.getMessage());
        }
        // Fallback path: same conditional waterfall pop, used when there are no banner bids or an
        // exception was caught.
        if (listUnionBannerAd.size() > 0 && "1".equals(listUnionBannerAd.get(0).getAdInfo().getWfSwitch()) && BannerAdCache.wfAds.containsKey(cacheKey)
                && BannerAdCache.wfAds.get(cacheKey) != null
                && BannerAdCache.wfAds.get(cacheKey).size() > 0
        ) {
            BannerAdCache.wfAds.get(cacheKey).remove(0);
        }
        // Null only when both banner caches gave nothing for the key.
        return listUnionBannerAd.size() > 0 ? listUnionBannerAd.get(0) : null;
    }
}
