/*
 * Keeps at most one loaded draw ad per slot id and fills it by walking the slot's waterfall.
 * preloadDrawAdWf sorts a copy by wfSort and starts loadDrawAd at index 0; each network's error
 * callback goes through noFill, which reports and tries the next index; the first fill stores the
 * ad and ends the walk. getDrawAd takes the stored ad out, so the next preload loads a fresh one.
 */
package com.lannevel.union.sdk.manager;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the draw ads of each slot through its waterfall and keeps one ready for the host.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    /**
     * Keyed by slot id; a later fill for the same id replaces the earlier ad.
     */
    private final Map<String, UnionDrawVideoAd> drawAds = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Walks the slot's waterfall in wfSort order, asks each entry's network for a draw ad and keeps
     * the first that fills for the slot. A network without fill is reported and the walk goes on.
     * A kept ad that is still valid is not loaded again.
     */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        UnionDrawVideoAd kept = drawAds.get(slot.getSlotId());
        // An invalid kept ad stays in the map until a new fill replaces it or getDrawAd drops it.
        if (kept != null && kept.isValid()) {
            return;
        }
        // Sorting a copy leaves the host's list as given.
        List<AdInfo> waterfall = new ArrayList<>(slot.getWaterfall());
        Collections.sort(waterfall, new Comparator<AdInfo>() {
            @Override
            public int compare(AdInfo a, AdInfo b) {
                // The order is numeric, not text: wfSort values 3, 1 and 2 for gdt, tt and ks give
                // tt, ks, gdt, and 10 comes after 9.
                return Double.compare(Double.parseDouble(a.wfSort), Double.parseDouble(b.wfSort));
            }
        });
        loadDrawAd(slot, waterfall, 0);
    }

    /**
     * Hands out the slot's kept ad while it is valid, else null; either way the slot is free for the
     * next preload.
     */
    public UnionDrawVideoAd getDrawAd(UnionAdSlot slot) {
        UnionDrawVideoAd ad = drawAds.remove(slot.getSlotId());
        return ad != null && ad.isValid() ? ad : null;
    }

    /**
     * Tries one entry. A fill stops the walk and an error moves it on through noFill, so the next
     * network is asked only after the previous one has answered.
     */
    private void loadDrawAd(final UnionAdSlot slot, final List<AdInfo> waterfall, final int index) {
        // Past the last entry the walk ends with nothing kept for the slot.
        if (index >= waterfall.size()) {
            return;
        }
        // Only the copy gets the slot's id, so the waterfall entry keeps the slotId the host gave,
        // which is null in the example.
        final AdInfo adInfo = waterfall.get(index).copy();
        adInfo.slotId = slot.getSlotId();
        // The source keys are adx, tt, tt_express, ks and gdt; ks and gdt ads also take the slot's
        // scene.
        switch (adInfo.source) {
            case "adx":
                AdTool.getAdTool().loadDrawVideoAd(adInfo.id, new AdTool.DrawVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        noFill(slot, waterfall, index, code, msg);
                    }

                    @Override
                    public void onLoad(LiquidDrawVideoAd ad) {
                        // Each kept ad wraps its own AdInfo copy and the slot.
                        drawAds.put(slot.getSlotId(), new UnionDrawVideoAdImpl(ad, adInfo, slot));
                    }
                });
                break;
            case "tt":
                TTAdNative.loadDrawFeedAd(adInfo.id, new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        noFill(slot, waterfall, index, code, message);
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                        // Only the first ad in the network's list is used.
                        drawAds.put(slot.getSlotId(), new UnionDrawVideoAdImpl(ads.get(0), adInfo, slot));
                    }
                });
                break;
            case "tt_express":
                TTAdNative.loadExpressDrawFeedAd(adInfo.id, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        noFill(slot, waterfall, index, code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        drawAds.put(slot.getSlotId(), new UnionDrawVideoAdImpl(ads.get(0), adInfo, slot));
                    }
                });
                break;
            case "ks":
                KsLoadManager.loadDrawAd(adInfo.id, new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        noFill(slot, waterfall, index, code, msg);
                    }

                    @Override
                    public void onDrawAdLoad(List<KsDrawAd> ads) {
                        drawAds.put(slot.getSlotId(), new UnionDrawVideoAdImpl(ads.get(0), adInfo, slot.getScene(), slot));
                    }
                });
                break;
            case "gdt":
                NativeUnifiedAD.loadData(adInfo.id, new NativeUnifiedAD.NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> ads) {
                        drawAds.put(slot.getSlotId(), new UnionDrawVideoAdImpl(ads.get(0), adInfo, slot.getScene(), slot));
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        noFill(slot, waterfall, index, error.getErrorCode(), error.getErrorMsg());
                    }
                });
                break;
            default:
                // An unknown source is skipped without an error report.
                loadDrawAd(slot, waterfall, index + 1);
        }
    }

    /**
     * Reports under the entry's source, then asks the next entry, whose index may be past the end.
     */
    private void noFill(UnionAdSlot slot, List<AdInfo> waterfall, int index, int code, String msg) {
        AdEventReporter.reportError(slot.getSlotId(), waterfall.get(index).source, code, msg);
        loadDrawAd(slot, waterfall, index + 1);
    }
}
