/*
 * Routes one waterfall entry to the loader for its ad source. Each of the two public methods first
 * copies the entry's price, waterfall order and validity time onto the caller's slot and stamps
 * the fetch start time. It then matches the source string case-insensitively against a chain of
 * names and hands the slot, listener and load callback to the matching loader, passing an empty
 * string and the preload flag through. A source that matches no name, null included, is loaded
 * through the tt path.
 */
package com.lannevel.union.sdk.adrouting;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.AdLoadCallback;
import com.lannevel.union.sdk.adapter.AdxLoader;
import com.lannevel.union.sdk.bidding.GdtBidNotifier;
import com.lannevel.union.sdk.adapter.HwLoader;
import com.lannevel.union.sdk.bidding.KsBidNotifier;
import com.lannevel.union.sdk.bidding.MtgBidNotifier;
import com.lannevel.union.sdk.bidding.OpBidNotifier;
import com.lannevel.union.sdk.bidding.PddBidNotifier;
import com.lannevel.union.sdk.adapter.SmbLoader;
import com.lannevel.union.sdk.bidding.SspBidNotifier;
import com.lannevel.union.sdk.bidding.TtBidNotifier;
import com.lannevel.union.sdk.bidding.VvBidNotifier;
import com.lannevel.union.sdk.adapter.YmbLoader;

/**
 * Holds no state of its own; all routing data comes from the AdTypeInfo and is written onto the
 * slot before dispatch.
 */
public class AdSourceDispatcher {

    /**
     * Full-screen variant: it has branches for gdt, tt, ssp, ks, vv, the ymb/mvt/upy group and
     * smb, so adx, pdd, op, hw and mtg entries reach the default tt loader here.
     */
    public static void loadFullScreenVideo(final UnionAdSlot slot, final AdTypeInfo adTypeInfo, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener, final AdLoadCallback adLoadCallback, final boolean isPreload) {
        String sourceId = adTypeInfo.getSource();
        String unionAdSourceId = adTypeInfo.getUnitId();
        slot.setCpm(adTypeInfo.getCpm());
        // The sort position is stored on the slot as text, converted by string concatenation.
        slot.setWf_sort(adTypeInfo.getWf_sort() + "");
        slot.setValid_time(adTypeInfo.getValid_time());
        // Marks the slot as a full-screen request; the reward path never sets this field.
        slot.setIs_fs("1");
        // Stamped before any loader is called, so it marks the start of the fetch for whichever
        // source is chosen.
        slot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(sourceId)) {
            // On this path only gdt and vv also get the app id from the shared tool's per-source
            // lookup; the other sources get just the unit id.
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(unionAdSourceId);
            GdtBidNotifier.loadFullScreenVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("tt".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            TtBidNotifier.loadFullScreenVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("ssp".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            SspBidNotifier.loadFullScreenVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("ks".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            KsBidNotifier.loadFullScreenVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("vv".equalsIgnoreCase(sourceId)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            slot.setUnitId(unionAdSourceId);
            VvBidNotifier.loadFullScreenVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("ymb".equalsIgnoreCase(sourceId) || "mvt".equalsIgnoreCase(sourceId) || "upy".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            // The three names share one loader, which is given the source string as matched.
            YmbLoader.loadFullScreenVideo(slot, sourceId, adListener, adLoadCallback, "", isPreload);
        } else if ("smb".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            SmbLoader.loadFullScreenVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else {
            // Default branch: any unlisted or null source is sent to the tt loader with the
            // entry's unit id.
            slot.setUnitId(unionAdSourceId);
            TtBidNotifier.loadFullScreenVideo(slot, adListener, adLoadCallback, "", isPreload);
        }
    }

    /**
     * Reward variant: it also copies the placement id and adds branches for adx/ctest, pdd, op, hw
     * and mtg, while its vv branch sets no app id.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdTypeInfo adTypeInfo, final UnionRewardVideoAd.UnionRewardVideoAdListener adListener, final AdLoadCallback adLoadCallback, final boolean isPreload) {
        String sourceId = adTypeInfo.getSource();
        String unionAdSourceId = adTypeInfo.getUnitId();
        slot.setPlacementId(adTypeInfo.getPlacementId());
        slot.setCpm(adTypeInfo.getCpm());
        slot.setWf_sort(adTypeInfo.getWf_sort() + "");
        slot.setValid_time(adTypeInfo.getValid_time());
        slot.setStartFetchTime(System.currentTimeMillis());
        // The adx and ctest entries go to AdxLoader with the entry's rpm and the source string; no
        // unit id is copied onto the slot in this branch.
        if ("adx".equalsIgnoreCase(sourceId) || "ctest".equalsIgnoreCase(sourceId)) {
            slot.setRpm(adTypeInfo.getRpm());
            AdxLoader.loadRewardVideo(slot, sourceId, adListener, adLoadCallback, "", isPreload);
        } else if ("gdt".equalsIgnoreCase(sourceId)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(unionAdSourceId);
            GdtBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("ssp".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            SspBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("pdd".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            PddBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("tt".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            TtBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("ks".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            KsBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("vv".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            VvBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("op".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            OpBidNotifier.loadRewardVideo(slot,adListener, adLoadCallback, "", isPreload);
        } else if ("hw".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            HwLoader.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("ymb".equalsIgnoreCase(sourceId) || "mvt".equalsIgnoreCase(sourceId) || "upy".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            // Same shared loader for the ymb, mvt and upy names as on the full-screen path.
            YmbLoader.loadRewardVideo(slot, sourceId, adListener, adLoadCallback, "", isPreload);
        } else if ("smb".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            SmbLoader.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else if ("mtg".equalsIgnoreCase(sourceId)) {
            slot.setUnitId(unionAdSourceId);
            MtgBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        } else {
            // Unmatched or null sources default to the tt loader, as in the full-screen method.
            slot.setUnitId(unionAdSourceId);
            TtBidNotifier.loadRewardVideo(slot, adListener, adLoadCallback, "", isPreload);
        }
    }

}
