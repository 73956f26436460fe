/*
 * Checks AdManager's waterfall. preloadDrawAdWf loads a slot's entries from fake network loaders,
 * and getDrawAd hands out the loaded ads one at a time. Ads must be stocked by id before the
 * preload so the fakes have something to return; an id that was never stocked loads as a no-fill.
 * AdManager is a shared instance, so each test uses its own slot id.
 */
package com.lannevel.union.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.Host;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ReportReceiver;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Host host = new Host();
    private final AdManager manager = AdManager.getInstance();

    @Test
    public void theWaterfallIsWalkedInWfSortOrderPastANoFill() throws Exception {
        TTAdNative.stock("tt-wf", new TTDrawFeedAd(host.activity));
        AdInfo ttEntry = Host.waterfallEntry("tt", "tt-wf", "10");
        // "ks-empty" is never stocked, so the ks entry fails with a no-fill.
        UnionAdSlot slot = new UnionAdSlot("slot-wf", 2, Arrays.asList(ttEntry, Host.waterfallEntry("ks", "ks-empty", "2")));
        ReportReceiver receiver = new ReportReceiver(host.activity.getString(R.string.union_report_url), "slot-wf");
        try {
            manager.preloadDrawAdWf(slot);
            // The no-fill is reported as an error event carrying the ks source and KsLoadManager's
            // no-fill code.
            Map<String, String> noFill = receiver.next("error");
            assertEquals(Arrays.asList("ks", String.valueOf(KsLoadManager.ERROR_NO_FILL)),
                    Arrays.asList(noFill.get("source"), noFill.get("code")));
        } finally {
            receiver.stop();
        }

        UnionDrawVideoAd ad = manager.getDrawAd(slot);
        assertEquals("tt-wf", ad.getId());
        assertEquals("slot-wf", ad.getAdInfo().slotId);
        // The ad carries a copy of the entry with slotId filled in, and the original entry keeps a
        // null slotId.
        assertNotSame(ttEntry, ad.getAdInfo());
        assertNull(ttEntry.slotId);
        // Only one ad loaded, so the second request returns null.
        assertNull(manager.getDrawAd(slot));
    }

    @Test
    public void eachShownAdMakesTheNextOneReady() {
        TTAdNative.stock("tt-next", new TTDrawFeedAd(host.activity));
        TTAdNative.stock("ex-next", new TTNativeExpressAd(host.activity));
        KsLoadManager.stock("ks-next", new KsDrawAd());
        NativeUnifiedAD.stock("gdt-next", new NativeUnifiedADData());
        AdTool.stock("adx-next", new LiquidDrawVideoAd());
        UnionAdSlot slot = new UnionAdSlot("slot-next", 2, Arrays.asList(Host.waterfallEntry("adx", "adx-next", "5"),
                Host.waterfallEntry("gdt", "gdt-next", "4"), Host.waterfallEntry("ks", "ks-next", "3"), Host.waterfallEntry("tt_express", "ex-next", "2"),
                Host.waterfallEntry("tt", "tt-next", "1")));

        manager.preloadDrawAdWf(slot);
        List<String> sources = new ArrayList<>();
        // Showing each ad is expected to make the next one ready. The loop ends when getDrawAd
        // returns null.
        for (UnionDrawVideoAd ad = manager.getDrawAd(slot); ad != null; ad = manager.getDrawAd(slot)) {
            sources.add(ad.source());
            host.show(ad);
        }
        // Ads come out in ascending wfSort order: tt with 1 first and adx with 5 last.
        assertEquals(Arrays.asList("tt", "tt_express", "ks", "gdt", "adx"), sources);
    }

    @Test
    public void anAdPastItsValidDurationIsNotHandedOut() throws InterruptedException {
        KsLoadManager.stock("ks-old", new KsDrawAd());
        AdInfo entry = Host.waterfallEntry("ks", "ks-old", "1");
        // A 50 ms window followed by a 60 ms sleep makes the loaded ad expire before it is
        // requested.
        entry.validDuration = 50;
        UnionAdSlot slot = new UnionAdSlot("slot-old", 1, Arrays.asList(entry));
        manager.preloadDrawAdWf(slot);
        Thread.sleep(60);
        assertNull(manager.getDrawAd(slot));
    }
}
