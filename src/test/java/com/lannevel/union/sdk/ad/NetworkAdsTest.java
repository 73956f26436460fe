/*
 * Checks how UnionDrawVideoAdImpl wraps each network's ad type. The tt_express, ks and adx ads
 * render their own views, and the shown view is expected to be that very instance. gdt ads are
 * instead laid into the SDK's own layouts, chosen by scene. The tests compare the host's recorded
 * events and the texts and visibility of the views.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.Host;
import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetworkAdsTest {
    private final Host host = new Host();
    private final DisplayMetrics metrics = host.activity.getResources().getDisplayMetrics();
    /**
     * The screen size in dp as width x height, each side rounded. Ads rendered by a network report
     * this size in renderSuccess, while the SDK's own layouts report 0x0.
     */
    private final String screen = Math.round(metrics.widthPixels / metrics.density) + "x"
            + Math.round(metrics.heightPixels / metrics.density);

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fake gdt video ad with a 15000 ms video. appAd selects the download label, and
     * otherwise the landing label applies.
     */
    private NativeUnifiedADData gdtAd(boolean appAd) {
        NativeUnifiedADData data = new NativeUnifiedADData();
        data.title = "Sky Racer";
        data.appAd = appAd;
        data.adPatternType = NativeUnifiedADData.AD_PATTERN_TYPE_VIDEO;
        data.videoDuration = 15000;
        return data;
    }

    @Test
    public void ttExpressAdIsRenderedByTheNetworkAndForwardsItsCallbacks() {
        TTNativeExpressAd expressAd = new TTNativeExpressAd(host.activity);
        View view = host.show(new UnionDrawVideoAdImpl(expressAd, Host.adInfo("tt_express", "ex1"), Host.slot("ex1", 0)));
        // The host receives the express view itself rather than a wrapper.
        assertSame(expressAd.getExpressAdView(), view);
        view.performClick();
        expressAd.playVideo();
        expressAd.updateProgress(5000, 15000);
        expressAd.completeVideo();
        expressAd.failVideo(3, 7);
        // Progress is forwarded as current/total in milliseconds, and both error codes are passed
        // on.
        assertEquals(Arrays.asList("renderSuccess " + screen, "show", "click", "videoLoad", "videoStart",
                "progress 5000/15000", "videoComplete", "videoError 3 7"), host.events);
    }

    @Test
    public void gdtScene0ShowsTheDetailCardWithTheMediaViewBound() {
        NativeUnifiedADData data = gdtAd(true);
        View view = host.show(new UnionDrawVideoAdImpl(data, Host.adInfo("gdt", "g0"), 0, Host.slot("g0", 0)));

        // The self-rendered scene-0 layout reports 0x0, and exactly one media view is bound into
        // video_layout.
        assertEquals(Arrays.asList("renderSuccess 0x0", "show"), host.events);
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.video_layout)).getChildCount());
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        View card = view.findViewById(R.id.rl_ad_detail_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("app g0", text(view, R.id.tv_app_name));
        assertEquals("Sky Racer", text(view, R.id.tv_app_desc));
        assertEquals(host.activity.getString(R.string.feed_ad_action_download), text(view, R.id.tv_video_ad_action));
        // In this layout the close button hides the card immediately.
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void gdtScene1ShowsRewardTextAndCountsDown() {
        NativeUnifiedADData data = gdtAd(false);
        View view = host.show(new UnionDrawVideoAdImpl(data, Host.adInfo("gdt", "g1"), 1, Host.slot("g1", 1)));

        assertEquals(host.activity.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals("Sky Racer", text(view, R.id.ad_title));
        assertEquals(host.activity.getString(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
        data.playVideo();
        Host.idle(1000);
        // After one second of play the countdown of the 15000 ms video shows 14s.
        assertEquals("14s", text(view, R.id.ad_video_time));
    }

    @Test
    public void gdtScene3SlidesTheInfoBlockInAfterTheExposure() {
        View view = host.show(new UnionDrawVideoAdImpl(gdtAd(false), Host.adInfo("gdt", "g3"), 3, Host.slot("g3", 3)));
        View info = view.findViewById(R.id.adInfoContainer);

        assertEquals("Sky Racer", text(view, R.id.tv_ad_desc));
        // Scene 3 uses the title as its description and hides the countdown.
        assertEquals(View.GONE, view.findViewById(R.id.ad_video_time).getVisibility());
        // The info block stays hidden at 3.45 s and is visible by 3.55 s after the show.
        Host.idle(3450);
        assertEquals(View.GONE, info.getVisibility());
        Host.idle(100);
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void ksAdShowsTheNetworksViewSizedToTheScreen() {
        KsDrawAd ksAd = new KsDrawAd();
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(ksAd, Host.adInfo("ks", "k1"), 1, Host.slot("k1", 1));
        View view = host.show(ad);
        // The draw view that ks returns for the host activity is the one put on screen.
        assertSame(ksAd.getDrawView(host.activity), view);
        view.performClick();
        ksAd.playVideo();
        ksAd.completeVideo();
        // A ks failure carries no codes of its own and reaches the host as 403 403.
        ksAd.failVideo();
        assertEquals(Arrays.asList("renderSuccess " + screen, "show", "click", "videoStart", "videoComplete",
                "videoError 403 403"), host.events);
    }

    @Test
    public void adxAdIsRenderedByTheAdxSdkAndRenderStartsItsVideo() {
        LiquidDrawVideoAd adxAd = new LiquidDrawVideoAd();
        adxAd.id = "adx-42";
        adxAd.title = "Ocean Quest";
        adxAd.duration = 12.5;
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(adxAd, Host.adInfo("adx", "x1"), Host.slot("x1", 0));
        View view = host.show(ad);

        assertSame(adxAd.getView(), view);
        assertEquals(Arrays.asList("renderSuccess " + screen), host.events);
        // Rendering is expected to start playback of the adx video.
        assertTrue(adxAd.isVideoPlaying());
        // For adx the id, title and duration come from the adx ad rather than from the AdInfo:
        // "adx-42" is reported, not "x1".
        assertEquals("adx-42", ad.getId());
        assertEquals("Ocean Quest", ad.getTitle());
        assertEquals(12.5, ad.getVideoDuration(), 0);
    }

    @Test
    public void adxRenderFailureReachesTheHost() {
        // After AdTool is initialised with a null context, setting the listener alone triggers
        // rendering. The failure therefore reaches the host without any show.
        AdTool.getAdTool().init(null);
        new UnionDrawVideoAdImpl(new LiquidDrawVideoAd(), Host.adInfo("adx", "x2"), Host.slot("x2", 0))
                .setInteractionListener(host);
        assertEquals(Arrays.asList("renderFail " + LiquidDrawVideoAd.ERROR_NO_CONTEXT + " AdTool has no context"),
                host.events);
    }
}
