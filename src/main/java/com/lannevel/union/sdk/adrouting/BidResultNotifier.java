/*
 * Sends bidding win and loss reports for banner, feed, interaction and reward video ads to a
 * per-source notifier class, chosen by the source string of a cached ad. Each method finds its ad
 * in a shared static cache, first by a long time key and then by an index. Loss methods read the
 * entry at maxIndex and skip any entry flagged CACHED_FLAG. Win methods read entry 0, set WIN_FLAG
 * on it and pass it along with the second-place ad. The set of sources handled differs from method
 * to method, and every method catches its own exceptions and only logs them.
 */
package com.lannevel.union.sdk.adrouting;

import static com.lannevel.union.sdk.adrouting.BiddingAdCache.feedCache;
import static com.lannevel.union.sdk.adrouting.BiddingAdCache.interactionCache;
import static com.lannevel.union.sdk.adrouting.BiddingAdCache.rewardCache;
import static com.lannevel.union.sdk.banner.BannerBiddingCache.bannerCache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.GdtBidNotifier;
import com.lannevel.union.sdk.bidding.KsBidNotifier;
import com.lannevel.union.sdk.bidding.MtgBidNotifier;
import com.lannevel.union.sdk.bidding.OpBidNotifier;
import com.lannevel.union.sdk.bidding.PddBidNotifier;
import com.lannevel.union.sdk.bidding.SspBidNotifier;
import com.lannevel.union.sdk.bidding.TtBidNotifier;
import com.lannevel.union.sdk.bidding.VvBidNotifier;

/**
 * Description : 上报竞胜竞败
 */
public class BidResultNotifier {

    //banner竞败通知
    public static void sendBannerLossNotification(long currentTimeMillis, int maxIndex,UnionBannerAd secoundAd) {
        // The losing entry is found in bannerCache by the time key and then by maxIndex. The same
        // two-step lookup is repeated for every flag, log and source read below. If the lookup
        // fails, the exception is thrown inside this try and ends in the catch, so no report is
        // sent.
        try {
            // An entry whose flag equals CACHED_FLAG is only logged and passed to no notifier. The
            // flag is compared with ==, so it is read as a primitive or a shared constant value.
            if(BidConstants.CACHED_FLAG == bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getFlag()) { //被标记缓存 不做竞败上报
                BLogger.d("UAD_BANNER_LOG","该banner bidding被标记缓存，暂不做竞败上报，cpm:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getCpm()
                        +" unitId:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getUnitId()
                        +" source:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource()
                        +" Wf_switch:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getWfSwitch()
                        +" flag:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getFlag());
            }else{  //非标记缓存 做竞败上报
                // This log line is written before the source match, so it appears even when the
                // source matches no branch below and nothing is sent.
                BLogger.d("UAD_BANNER_LOG", "该banner bidding非标记缓存，做竞败上报，cpm="+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getCpm()
                        +" unitId="+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getUnitId()
                        +" source:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource()
                        +" Wf_switch:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getWfSwitch()
                        +" flag:"+bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getFlag());
                // Dispatch uses exact, case-sensitive matches on the source. Because equals is
                // called on the literal, a null source matches nothing and sends no report instead
                // of throwing. Banner loss handles gdt, tt, ks, ssp, vv, op and pdd. For example,
                // maxIndex 2 with source "ks" calls KsBidNotifier.sendLossNotification(time,
                // secondAd, entry 2, 1).
                if("gdt".equals(bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    // Every loss call in this class passes the same four arguments in this order:
                    // the time key, the second-place ad supplied by the caller, the losing cached
                    // entry and the constant 1.
                    GdtBidNotifier.sendLossNotification(currentTimeMillis,secoundAd,bannerCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("tt".equals(bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())) {
                    TtBidNotifier.sendLossNotification(currentTimeMillis,secoundAd,bannerCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("ks".equals(bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    KsBidNotifier.sendLossNotification(currentTimeMillis,secoundAd,bannerCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("ssp".equals(bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    SspBidNotifier.sendLossNotification(currentTimeMillis,secoundAd,bannerCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("vv".equals(bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())) {
                    VvBidNotifier.sendLossNotification(currentTimeMillis,secoundAd,bannerCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("op".equals(bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    OpBidNotifier.sendLossNotification(currentTimeMillis,secoundAd,bannerCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("pdd".equals(bannerCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    PddBidNotifier.sendLossNotification(currentTimeMillis,secoundAd,bannerCache.get(currentTimeMillis).get(maxIndex),1);
                }
            }
        }catch (Exception lossException){
            // The exception is not rethrown, and only its message is logged, not the stack trace.
            // The caller cannot tell a failed report from a skipped one.
            BLogger.d("UAD_BANNER_LOG", "banner sendLossNotification lossException："+lossException.getMessage());
        }
    }

    //feed竞败通知
    public static void sendFeedLossNotification(long time, int maxIndex,UnionFeedAd secondAd) {
        // Same lookup as banner loss, but against feedCache keyed by time. A failed lookup throws
        // straight into the catch below.
        try {
            // A feed entry flagged CACHED_FLAG is only logged under UAD_FEED_LOG and never reaches
            // a notifier.
            if(BidConstants.CACHED_FLAG == feedCache.get(time).get(maxIndex).getAdInfo().getFlag()) { //被标记缓存，不做竞败上报
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding缓存标记暂不做竞败上报，cpm:"+feedCache.get(time).get(maxIndex).getAdInfo().getCpm()
                        +" unitId:"+feedCache.get(time).get(maxIndex).getAdInfo().getUnitId()
                        +" source:"+feedCache.get(time).get(maxIndex).getAdInfo().getSource()
                        +" Wf_switch:"+feedCache.get(time).get(maxIndex).getAdInfo().getWfSwitch()
                        +" flag:"+feedCache.get(time).get(maxIndex).getAdInfo().getFlag());
            }else{//非标记缓存 做竞败上报
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding非缓存标记做竞败上报，cpm:"+feedCache.get(time).get(maxIndex).getAdInfo().getCpm()
                        +" unitId:"+feedCache.get(time).get(maxIndex).getAdInfo().getUnitId()
                        +" source:"+feedCache.get(time).get(maxIndex).getAdInfo().getSource()
                        +" Wf_switch:"+feedCache.get(time).get(maxIndex).getAdInfo().getWfSwitch()
                        +" flag:"+feedCache.get(time).get(maxIndex).getAdInfo().getFlag());
                // Feed loss recognises only gdt, tt and ks, plus ssp below. An entry from any
                // other source passes the flag check and is logged, and then no notifier is
                // called.
                if("gdt".equals(feedCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    GdtBidNotifier.sendLossNotification(time,secondAd,feedCache.get(time).get(maxIndex),1);
                } else if("tt".equals(feedCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    TtBidNotifier.sendLossNotification(time,secondAd,feedCache.get(time).get(maxIndex),1);
                } else if("ks".equals(feedCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    KsBidNotifier.sendLossNotification(time,secondAd,feedCache.get(time).get(maxIndex),1);
                } else if("ssp".equals(feedCache.get(time).get(maxIndex).getAdInfo().getSource())) {
                    SspBidNotifier.sendLossNotification(time,secondAd,feedCache.get(time).get(maxIndex),1);
                }
            }
        }catch (Exception lossException){
            // Failures are logged with their message only, and the method returns normally.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feed sendLossNotification lossException："+lossException.getMessage());
        }
    }

    //插屏竞败通知
    public static void sendInteractionLossNotification(long time,int maxIndex,UnionInteractionAd secondInteractionAd) {
        //插屏/CP 竞败上报
        try {
            // The interaction entry is read from interactionCache by time and then maxIndex. A
            // CACHED_FLAG entry is logged under UAD_CP_LOG and nothing more is done.
            if(BidConstants.CACHED_FLAG == interactionCache.get(time).get(maxIndex).getAdInfo().getFlag()){ //被标记缓存，不做竞败上报
                BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo：该bidding被标记缓存，暂不做竞败上报，cpm:"+interactionCache.get(time).get(maxIndex).getAdInfo().getCpm()
                        +" unitId:"+interactionCache.get(time).get(maxIndex).getAdInfo().getUnitId()
                        +" source:"+interactionCache.get(time).get(maxIndex).getAdInfo().getSource()
                        +" Wf_switch:"+interactionCache.get(time).get(maxIndex).getAdInfo().getWfSwitch()
                        +" flag:"+interactionCache.get(time).get(maxIndex).getAdInfo().getFlag());
            }else{ //非标记缓存 做竞败上报
                // The same five fields (cpm, unitId, source, wfSwitch, flag) are logged here as in
                // the cached branch. That lets the two outcomes be compared in the log.
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 该bidding非标记缓存，做竞败上报，cpm="+interactionCache.get(time).get(maxIndex).getAdInfo().getCpm()
                        +" unitId="+interactionCache.get(time).get(maxIndex).getAdInfo().getUnitId()
                        +" source:"+interactionCache.get(time).get(maxIndex).getAdInfo().getSource()
                        +" Wf_switch:"+interactionCache.get(time).get(maxIndex).getAdInfo().getWfSwitch()
                        +" flag:"+interactionCache.get(time).get(maxIndex).getAdInfo().getFlag());

                // Interaction loss handles the same seven sources as banner loss: gdt, tt, ks,
                // ssp, vv, op and pdd. A mtg entry or an unknown source is logged and not sent.
                if("gdt".equals(interactionCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    GdtBidNotifier.sendLossNotification(time,secondInteractionAd,interactionCache.get(time).get(maxIndex),1);
                }else if("tt".equals(interactionCache.get(time).get(maxIndex).getAdInfo().getSource())) {
                    TtBidNotifier.sendLossNotification(time,secondInteractionAd,interactionCache.get(time).get(maxIndex),1);
                }else if("ks".equals(interactionCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    KsBidNotifier.sendLossNotification(time,secondInteractionAd,interactionCache.get(time).get(maxIndex),1);
                }else if("ssp".equals(interactionCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    SspBidNotifier.sendLossNotification(time,secondInteractionAd,interactionCache.get(time).get(maxIndex),1);
                }else if("vv".equals(interactionCache.get(time).get(maxIndex).getAdInfo().getSource())) {
                    VvBidNotifier.sendLossNotification(time,secondInteractionAd,interactionCache.get(time).get(maxIndex),1);
                }else if("op".equals(interactionCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    OpBidNotifier.sendLossNotification(time,secondInteractionAd,interactionCache.get(time).get(maxIndex),1);
                }else if("pdd".equals(interactionCache.get(time).get(maxIndex).getAdInfo().getSource())){
                    PddBidNotifier.sendLossNotification(time,secondInteractionAd,interactionCache.get(time).get(maxIndex),1);
                }
            }
        }catch (Exception lossException){
            // The exception ends the method quietly, and the caller receives no indication.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo lossException："+lossException.getMessage());
        }
    }


    //激励视频竞败上报
    public static void sendRewardVideoLossNotification(long currentTimeMillis,int maxIndex,UnionRewardVideoAd secondAd) {
        // Reward loss reads the entry from rewardCache by the time key and then maxIndex. Each
        // comparison below repeats that lookup.
        try {
            // The test is written the other way round from the other loss methods: the reporting
            // branch comes first, for any flag other than CACHED_FLAG. Unlike the banner, feed and
            // interaction paths, the reporting path here writes no log line.
            if(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getFlag() != BidConstants.CACHED_FLAG){ //非标记缓存 做竞败上报
                // Reward loss handles eight sources, and it is the only loss method with an mtg
                // branch. A source outside those eight matches nothing and leaves no trace in the
                // log.
                if("gdt".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    GdtBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                } else if("tt".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())) {
                    TtBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("ks".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    KsBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("ssp".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    SspBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("vv".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())) {
                    VvBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("op".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    OpBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("pdd".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    PddBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                }else if("mtg".equals(rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getSource())){
                    MtgBidNotifier.sendLossNotification(currentTimeMillis,secondAd,rewardCache.get(currentTimeMillis).get(maxIndex),1);
                }
            }else {   // 为标记缓存
                // The cpm here is read from the cached ad itself through getCpm(), not from its
                // getAdInfo(). The line goes to its own tag, UAD_BIDDING_CACHE_LOG.
                BLogger.d("UAD_BIDDING_CACHE_LOG","该bidding被标记缓存，暂不做竞败上报，cpm="+rewardCache.get(currentTimeMillis).get(maxIndex).getCpm()
                        +" unitId="+rewardCache.get(currentTimeMillis).get(maxIndex).getAdInfo().getUnitId()); //备注下为已标记缓存，竞败暂不上报

            }
        }catch (Exception lossException){
            // Reward failures are logged under UAD_BIDDING_LOG, a different tag from the
            // cached-skip log above.
            BLogger.d("UAD_BIDDING_LOG", "reward sendLossNotification lossException："+lossException.getMessage());
        }
    }


    //竞胜banner上报竞胜通知
    public static void sendBannerWinNotification(long currentTimeMillis,UnionBannerAd secondBannerAd){
        // Win methods always take index 0 of the list under the time key as the winner. The caller
        // must therefore have placed the winning bid first before calling.
        try {
            // This log dereferences secondBannerAd before the flag is set. A null second ad
            // therefore throws here and leaves the winner unflagged and unreported.
            BLogger.d("UAD_BANNER_LOG", "banner bidding 竞胜上报"+" source:"+bannerCache.get(currentTimeMillis).get(0).getAdInfo().getSource()
                    +" cpm:"+bannerCache.get(currentTimeMillis).get(0).getAdInfo().getCpm()
                    +" unitId:"+bannerCache.get(currentTimeMillis).get(0).getAdInfo().getUnitId()
                    +" 第二banner source:"+secondBannerAd.getAdInfo().getSource()
                    +" cpm:"+secondBannerAd.getAdInfo().getCpm()
                    +" unitId:"+secondBannerAd.getAdInfo().getUnitId());

            // WIN_FLAG is written before the notifier call. The mark therefore stays even if the
            // notifier throws or no source branch below matches.
            bannerCache.get(currentTimeMillis).get(0).getAdInfo().setFlag(BidConstants.WIN_FLAG);
            // Banner win handles gdt, tt, ks, ssp, vv and op, with no pdd branch. A pdd winner is
            // given WIN_FLAG and then gets no win notification.
            if ("gdt".equals(bannerCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                // Win calls pass the time key, the winning entry and the second-place ad, with no
                // trailing constant as in the loss calls.
                GdtBidNotifier.sendWinNotification(currentTimeMillis,bannerCache.get(currentTimeMillis).get(0),secondBannerAd);
            }else if("tt".equals(bannerCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                TtBidNotifier.sendWinNotification(currentTimeMillis,bannerCache.get(currentTimeMillis).get(0),secondBannerAd);
            }else if("ks".equals(bannerCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                KsBidNotifier.sendWinNotification(currentTimeMillis,bannerCache.get(currentTimeMillis).get(0),secondBannerAd);
            }else if("ssp".equals(bannerCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                SspBidNotifier.sendWinNotification(currentTimeMillis,bannerCache.get(currentTimeMillis).get(0),secondBannerAd);
            }else if("vv".equals(bannerCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                VvBidNotifier.sendWinNotification(currentTimeMillis,bannerCache.get(currentTimeMillis).get(0),secondBannerAd);
            }else if("op".equals(bannerCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                OpBidNotifier.sendWinNotification(currentTimeMillis,bannerCache.get(currentTimeMillis).get(0),secondBannerAd);
            }

        }catch (Exception winException){
            // Any failure, including one from the lookup of entry 0, is logged and swallowed.
            BLogger.d("UAD_BANNER_LOG", "banner sendWinNotification Exception:"+ winException.getMessage());
        }
    }

    //竞胜feed上报
    public static void sendFeedWinNotification(long currentTimeMillis,UnionFeedAd secondFeedAd) {
        // Feed win follows the same order as banner win: log, set the flag, then dispatch on the
        // source of entry 0 in feedCache.
        try {
            // The second feed ad is dereferenced in this log, so a null second ad throws before
            // the flag is set.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding竞胜上报" +"source:"+feedCache.get(currentTimeMillis).get(0).getAdInfo().getSource()
                    +" cpm:"+feedCache.get(currentTimeMillis).get(0).getAdInfo().getCpm()
                    +" unitId:"+feedCache.get(currentTimeMillis).get(0).getAdInfo().getUnitId()
                    +" 第二feedSource:"+secondFeedAd.getAdInfo().getSource()
                    +" cpm:"+secondFeedAd.getAdInfo().getCpm()
                    +" unitId:"+secondFeedAd.getAdInfo().getUnitId());

            // The flag is set whatever the source. A winner from a source not listed below is
            // still marked WIN_FLAG.
            feedCache.get(currentTimeMillis).get(0).getAdInfo().setFlag(BidConstants.WIN_FLAG);
            // Feed win covers only gdt, tt, ks and ssp, matching the feed loss branches.
            if("gdt".equals(feedCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                GdtBidNotifier.sendWinNotification(currentTimeMillis, feedCache.get(currentTimeMillis).get(0), secondFeedAd);
            }else if ("tt".equals(feedCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                TtBidNotifier.sendWinNotification(currentTimeMillis, feedCache.get(currentTimeMillis).get(0), secondFeedAd);
            } else if("ks".equals(feedCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                KsBidNotifier.sendWinNotification(currentTimeMillis, feedCache.get(currentTimeMillis).get(0), secondFeedAd);
            } else if("ssp".equals(feedCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                SspBidNotifier.sendWinNotification(currentTimeMillis, feedCache.get(currentTimeMillis).get(0), secondFeedAd);
            }
        }catch (Exception winException){
            // The exception is logged under UAD_FEED_LOG, and the method returns without
            // rethrowing.
            BLogger.d("UAD_FEED_LOG", "feedCache2 sendWinNotification Exception:"+ winException.getMessage());
        }
    }

    //竞胜通知插屏bidding上报
    public static void sendInteractionWinNotification(long time,UnionInteractionAd secondInteractionAd) {
        try {
            // secondInteractionAd is dereferenced here, so a null value skips both the flag and
            // the notification.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 竞胜上报"+"source:"+interactionCache.get(time).get(0).getAdInfo().getSource()
                    +" cpm:"+interactionCache.get(time).get(0).getAdInfo().getCpm()
                    +" unitId:"+interactionCache.get(time).get(0).getAdInfo().getUnitId()
                    +" secondInteractionAd source:"+secondInteractionAd.getAdInfo().getSource()
                    +" cpm:"+secondInteractionAd.getAdInfo().getCpm()
                    +" unitId:"+secondInteractionAd.getAdInfo().getUnitId());
            // The flag is written only after the log line has succeeded, so it marks entries whose
            // lookup and second ad both resolved.
            interactionCache.get(time).get(0).getAdInfo().setFlag(BidConstants.WIN_FLAG);
            // Interaction win handles gdt, tt, ks, ssp, vv and op. A pdd winner is flagged but not
            // notified, even though interaction loss does route pdd.
            if("gdt".equals(interactionCache.get(time).get(0).getAdInfo().getSource())){
                GdtBidNotifier.sendWinNotification(time,interactionCache.get(time).get(0),secondInteractionAd);
            }else if("tt".equals(interactionCache.get(time).get(0).getAdInfo().getSource())) {
                TtBidNotifier.sendWinNotification(time,interactionCache.get(time).get(0),secondInteractionAd);
            }else if("ks".equals(interactionCache.get(time).get(0).getAdInfo().getSource())){
                KsBidNotifier.sendWinNotification(time,interactionCache.get(time).get(0),secondInteractionAd);
            }else if("ssp".equals(interactionCache.get(time).get(0).getAdInfo().getSource())){
                SspBidNotifier.sendWinNotification(time,interactionCache.get(time).get(0),secondInteractionAd);
            }else if("vv".equals(interactionCache.get(time).get(0).getAdInfo().getSource())){
                VvBidNotifier.sendWinNotification(time,interactionCache.get(time).get(0),secondInteractionAd);
            }else if("op".equals(interactionCache.get(time).get(0).getAdInfo().getSource())) {
                OpBidNotifier.sendWinNotification(time,interactionCache.get(time).get(0),secondInteractionAd);
            }
        }catch (Exception winException){
            // Failures end here with a log line under UAD_CP_LOG.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo winException:"+winException.getMessage());
        }
    }

    //竞胜通知激励视频bidding
    public static void sendRewardVideoWinNotification(long currentTimeMillis,UnionRewardVideoAd secondAd){
        // Unlike the other win methods, no log precedes the flag. secondAd is therefore not
        // dereferenced in this method and reaches the notifier exactly as passed, even when null.
        try {
            // Entry 0 of rewardCache under the time key is taken as the winner and marked before
            // dispatch. A failed lookup goes to the catch with nothing marked.
            rewardCache.get(currentTimeMillis).get(0).getAdInfo().setFlag(BidConstants.WIN_FLAG);
            // Reward win handles all eight sources: gdt, tt, ks, ssp, vv, op, pdd and mtg. For
            // example, a "mtg" winner calls MtgBidNotifier.sendWinNotification(time, entry 0,
            // secondAd).
            if("gdt".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                GdtBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }else if("tt".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                TtBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }else if("ks".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                KsBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }else if("ssp".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                SspBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }else if("vv".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())) {
                VvBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }else if("op".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                OpBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }else if("pdd".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                PddBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }else if("mtg".equals(rewardCache.get(currentTimeMillis).get(0).getAdInfo().getSource())){
                MtgBidNotifier.sendWinNotification(currentTimeMillis,rewardCache.get(currentTimeMillis).get(0),secondAd);
            }
        }catch (Exception winException){
            // Exceptions from the lookup, the flag write or a notifier are logged under
            // UAD_BIDDING_LOG and not rethrown.
            BLogger.d("UAD_BIDDING_LOG", "reward sendWinNotification Exception:"+ winException.getMessage());
        }
    }
}
