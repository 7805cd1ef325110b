/*
 * Checks how AdSourceDispatcher turns one AdTypeInfo entry, parsed from JSON by Gson, into a load
 * on the matching network adapter, and what then reaches the load callback and the listener. Two
 * separate Recorder instances, one in each role, show that a normal load reaches both while a
 * successful preload reaches only the callback. Source names are matched without case, and an
 * unknown source goes to tt. setUp applies the TestAds settings, which give gdt its app id.
 */
package com.lannevel.union.sdk.adrouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.entity.AdInfo;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.TestAds;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.AdLoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSourceDispatcherTest {

    /** Records what reaches it, as the load callback or as the listener. */
    private static class Recorder implements AdLoadCallback, UnionRewardVideoAd.UnionRewardVideoAdListener,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
        /**
         * Ads arrive through any of the three onAdLoaded overloads, so reward, full-screen and
         * generic results all land in one list.
         */
        final List<UnionAd> ads = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onAdLoaded(UnionAd ad) {
            ads.add(ad);
        }

        @Override
        public void onAdLoaded(UnionRewardVideoAd ad) {
            ads.add(ad);
        }

        @Override
        public void onAdLoaded(UnionFullScreenVideoAd ad) {
            ads.add(ad);
        }

        @Override
        public void onAdFailed(String error) {
            errors.add(error);
        }
    }

    /**
     * Passed as the load callback.
     */
    private final Recorder callback = new Recorder();
    /**
     * Passed as the listener, kept apart from the callback so the test can tell which one was
     * told.
     */
    private final Recorder listener = new Recorder();

    @Before
    public void setUp() {
        TestAds.init(TestAds.SETTINGS);
    }

    private static AdTypeInfo entry(String json) {
        // Builds the entry the same way the SDK would read it from JSON, so a JSON key that does
        // not match a field is silently left unset.
        return new Gson().fromJson(json, AdTypeInfo.class);
    }

    private static void assertAd(String source, String unitId, String cpm, UnionAd ad) {
        AdInfo info = ad.getAdInfo();
        // Every loaded ad is expected to have wfSwitch "1"; the source is compared lowercase, so
        // the entry's "GDT" comes back as "gdt".
        assertEquals(source + " " + unitId + " " + cpm + " 1",
                info.getSource() + " " + info.getUnitId() + " " + info.getCpm() + " " + info.getWfSwitch());
        assertTrue(ad.isValid());
    }

    @Test
    public void loadRewardVideoRoutesSourceToItsNetwork() {
        UnionAdSlot slot = new UnionAdSlot();
        AdSourceDispatcher.loadRewardVideo(slot, entry("{\"source\":\"GDT\",\"unitId\":\"u1\",\"cpm\":\"12\",\"valid_time\":60000}"), listener, callback, false);
        // The slot takes gdt's app id 1001 from the TestAds settings.
        assertEquals("1001", slot.getAppId());
        assertAd("gdt", "u1", "12", callback.ads.get(0));
        assertTrue(callback.ads.get(0) instanceof UnionRewardVideoAd);
        // A normal load delivers the same ad to both recorders.
        assertEquals(callback.ads, listener.ads);

        // adx asks by placement id; a preload reaches the callback only
        AdSourceDispatcher.loadRewardVideo(new UnionAdSlot(), entry("{\"source\":\"adx\",\"placementId\":\"p9\",\"rpm\":\"30\",\"cpm\":\"5\",\"valid_time\":60000}"), listener, callback, true);
        // The unit id comes from placementId, and the cpm is 5 rather than the rpm of 30.
        assertAd("adx", "p9", "5", callback.ads.get(1));
        // so does a preload of the adapter that ymb, mvt and upy share
        AdSourceDispatcher.loadRewardVideo(new UnionAdSlot(), entry("{\"source\":\"mvt\",\"unitId\":\"m1\",\"cpm\":\"4\",\"valid_time\":60000}"), listener, callback, true);
        assertAd("mvt", "m1", "4", callback.ads.get(2));
        // The listener still holds only the first, non-preload ad.
        assertEquals(1, listener.ads.size());
    }

    @Test
    public void loadFullScreenVideoRoutesSourceAndUnknownToTt() {
        UnionAdSlot slot = new UnionAdSlot();
        AdSourceDispatcher.loadFullScreenVideo(slot, entry("{\"source\":\"ks\",\"unitId\":\"k1\",\"cpm\":\"7\",\"valid_time\":60000}"), listener, callback, false);
        // Loading ks full-screen marks the slot with is_fs "1".
        assertEquals("1", slot.getIs_fs());
        assertAd("ks", "k1", "7", callback.ads.get(0));
        assertTrue(listener.ads.get(0) instanceof UnionFullScreenVideoAd);

        AdSourceDispatcher.loadFullScreenVideo(new UnionAdSlot(), entry("{\"source\":\"zz\",\"unitId\":\"z1\",\"cpm\":\"3\",\"valid_time\":60000}"), listener, callback, false);
        // The unknown source "zz" is routed to tt, keeping its unit id z1 and cpm 3.
        assertAd("tt", "z1", "3", callback.ads.get(1));
    }

    @Test
    public void emptyUnitIdEndsInFailure() {
        AdSourceDispatcher.loadRewardVideo(new UnionAdSlot(), entry("{\"source\":\"mtg\",\"unitId\":\"\",\"cpm\":\"3\"}"), listener, callback, true);
        // An empty unitId from mtg loads no ad; the entry also has no valid_time.
        assertTrue(callback.ads.isEmpty());
        assertEquals(1, callback.errors.size());
        // The failure reaches the listener too, even though this is a preload.
        assertEquals(callback.errors, listener.errors);
    }
}
