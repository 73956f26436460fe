/*
 * Runs the whole host flow once under Robolectric. It stocks three networks with one ad each,
 * lists them in a slot's waterfall out of wfSort order, preloads the slot and plays every ad that
 * getDrawAd hands out, driving each ad's player through its steps while the main looper's clock
 * moves on.
 */
package com.lannevel.union.sdk;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.union.sdk.manager.AdManager;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A host app's part: it stocks the stand-in networks, builds a slot over them and plays the ads
 * that AdManager hands out, one after another as each is shown. Run it with
 * mvn test -Dtest=DrawVideoAdExample (and the report collector started, to see the events).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdExample {

    @Test
    public void playTheSlotsAds() throws InterruptedException {
        Host host = new Host(true);
        System.out.println("SDK initialised with the host's activity");

        TTDrawFeedAd tt = new TTDrawFeedAd(host.activity);
        tt.title = "Star Farm";
        tt.description = "Grow your own farm";
        tt.videoDuration = 15;
        // Each network's ad is found under the id that a waterfall entry below names.
        TTAdNative.stock("tt-demo", tt);
        KsDrawAd ks = new KsDrawAd();
        KsLoadManager.stock("ks-demo", ks);
        NativeUnifiedADData gdt = new NativeUnifiedADData();
        gdt.title = "Sky Racer";
        gdt.adPatternType = NativeUnifiedADData.AD_PATTERN_TYPE_VIDEO;
        NativeUnifiedAD.stock("gdt-demo", gdt);
        // What each network's player does in turn: start, pause, go on, end.
        List<Runnable[]> players = Arrays.asList(
                new Runnable[]{tt::playVideo, tt::pauseVideo, tt::resumeVideo, tt::completeVideo},
                new Runnable[]{ks::playVideo, ks::pauseVideo, ks::resumeVideo, ks::completeVideo},
                new Runnable[]{gdt::playVideo, gdt::pauseVideo, gdt::resume, gdt::completeVideo});

        // wfSort values 3, 1 and 2 put the entries in the order tt, ks, gdt once AdManager sorts
        // them.
        UnionAdSlot slot = new UnionAdSlot("demo-slot", 1, Arrays.asList(Host.waterfallEntry("gdt", "gdt-demo", "3"),
                Host.waterfallEntry("tt", "tt-demo", "1"), Host.waterfallEntry("ks", "ks-demo", "2")));
        AdManager.getInstance().preloadDrawAdWf(slot);
        UnionDrawVideoAd ad = AdManager.getInstance().getDrawAd(slot);
        // The i-th ad handed out is played with the i-th row of players, and the rows follow that
        // sorted order.
        for (int i = 0; ad != null; i++, ad = AdManager.getInstance().getDrawAd(slot)) {
            System.out.println("ad " + (i + 1) + " from " + ad.source() + ": " + ad.getTitle()
                    + ", cpm " + ad.getCpm() + ", " + ad.getVideoDuration() + " s; putting it on screen");
            host.show(ad);
            for (Runnable step : players.get(i)) {
                // Each step waits 200 ms of real time, then lets 1000 ms of looper time pass, so
                // work posted by the step runs.
                Thread.sleep(200);
                step.run();
                Host.idle(1000);
            }
            // Released before the next getDrawAd, whose null return ends the loop.
            ad.release();
        }
        System.out.println("no more ads in the slot's waterfall");
        Thread.sleep(500); // the reporter sends its last events
    }
}
