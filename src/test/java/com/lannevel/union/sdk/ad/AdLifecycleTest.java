/*
 * Exercises the lifecycle of one UnionDrawVideoAdImpl built on fake network ads. The tests cover
 * video callbacks and the countdown, the AdInfo getters and the validity window, and what release
 * and destroy cut off. Each test shows the ad through Host and advances the main looper with
 * Host.idle, so posted timers and animations run. The strings the host listener records are then
 * compared in order.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.Host;
import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdLifecycleTest {
    private final Host host = new Host();

    @Test
    public void videoCallbacksReachTheHostAndTheScene1CountdownSurvivesPauseAndResume() {
        NativeUnifiedADData data = new NativeUnifiedADData();
        data.adPatternType = NativeUnifiedADData.AD_PATTERN_TYPE_VIDEO;
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(data, Host.adInfo("gdt", "v1"), 1, Host.slot("v1", 1));
        TextView time = host.show(ad).findViewById(R.id.ad_video_time);
        // Clearing here drops the render and show events, so the assertion at the end sees only
        // video callbacks.
        host.events.clear();

        data.playVideo();
        Host.idle(2500);
        assertEquals("13s", time.getText().toString());
        data.pauseVideo();
        Host.idle(5000);
        // Five paused seconds leave the text unchanged, so the countdown runs only while the video
        // plays.
        assertEquals("13s", time.getText().toString());
        // Resuming through the ad, rather than through a video callback, restarts the countdown.
        ad.resume();
        Host.idle(1500);
        assertEquals("11s", time.getText().toString());
        data.completeVideo();
        // Completion sets the text to 0s at once, without waiting for the timer.
        assertEquals("0s", time.getText().toString());
        // An error after completion is still forwarded. The expected entry shows the code 5 in
        // both positions and no message text.
        data.failVideo(5, "decode");
        assertEquals(Arrays.asList("videoLoad", "videoStart", "videoPause", "videoContinue", "videoComplete",
                "videoError 5 5"), host.events);
    }

    @Test
    public void adInfoComesFromTheAdAndTheValidityWindowEnds() throws InterruptedException {
        AdInfo info = Host.adInfo("tt", "i1");
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(new TTDrawFeedAd(host.activity), info, Host.slot("i1", 1));
        // Every getter returns a string. The cpm 12.5, wfSort 1 and cache time 0 come from the
        // AdInfo that Host.adInfo builds.
        assertEquals(Arrays.asList("i1", "title i1", "12.5", "1", "tt", "tt", "0"), Arrays.asList(ad.getId(),
                ad.getTitle(), ad.getCpm(), ad.getWfSort(), ad.getSource(), ad.source(), ad.getCacheTime()));
        assertEquals(15.0, ad.getVideoDuration(), 0);
        assertEquals(2, ad.getProType());
        assertTrue(ad.isValid());

        // Shrinking validDuration after construction still ends validity, so isValid has to go by
        // the held AdInfo at the time of the call.
        info.validDuration = 50;
        Thread.sleep(60);
        assertFalse(ad.isValid());

        // With no AdInfo the getters fall back to "0", empty strings, a null source and pro type
        // -1 instead of throwing.
        ad.setAdInfo(null);
        assertEquals(Arrays.asList("0", "", "", null), Arrays.asList(ad.getCpm(), ad.getWfSort(), ad.getId(), ad.source()));
        assertEquals(-1, ad.getProType());
    }

    @Test
    public void releaseDropsTheViewTheTimerAndTheListeners() {
        TTDrawFeedAd feedAd = new TTDrawFeedAd(host.activity);
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(feedAd, Host.adInfo("tt", "r1"), Host.slot("r1", 1));
        View view = host.show(ad);
        feedAd.playVideo();
        Host.idle(500);
        host.events.clear();

        ad.destroy();
        // destroy reaches the network ad. release is a separate step that also drops the ad's
        // view.
        assertTrue(feedAd.isDestroyed());
        ad.release();
        assertNull(ad.getDrawView());
        Host.idle(2000);
        // Two idle seconds after release leave the countdown at its 15s start, so release stopped
        // the timer.
        assertEquals("15s", ((TextView) view.findViewById(R.id.ad_video_time)).getText().toString());
        feedAd.pauseVideo();
        view.findViewById(R.id.layout_container_ad).performClick();
        // Neither the pause callback nor a click on the container reaches the host once release
        // has dropped the listeners.
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void anAdReleasedDuringTheDetailAnimationShowsNeitherButtonNorCard() {
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(new TTDrawFeedAd(host.activity), Host.adInfo("tt", "r0"),
                Host.slot("r0", 0));
        View view = host.show(ad);
        Host.idle(1000);
        // The release comes one second in, before the scene-0 action button and detail card are
        // due. The pending steps must leave both gone.
        ad.release();
        Host.idle(6000);
        assertEquals(View.GONE, view.findViewById(R.id.btn_video_ad_action).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
    }

    @Test
    public void anAdReleasedBeforeItsShowSkipsTheScene3SlideIn() {
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(new TTDrawFeedAd(host.activity), Host.adInfo("tt", "r3"),
                Host.slot("r3", 3));
        ad.setInteractionListener(host);
        // The view is fetched and released before it is attached. The slide-in that showing would
        // schedule therefore never runs, and four idle seconds are longer than the 3.5 s delay
        // seen in the scene-3 tests.
        View view = ad.getDrawView();
        ad.release();
        host.activity.setContentView(view);
        Host.idle(4000);
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
    }
}
