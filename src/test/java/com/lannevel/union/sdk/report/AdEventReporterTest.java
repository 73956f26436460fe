/*
 * Checks the events reported to the report URL: their order and the fields each one carries. A
 * ReportReceiver is started before each test and stopped after it. It keeps only slot ids starting
 * with "slot-rep", so each test's ads use ids with that prefix.
 */
package com.lannevel.union.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.Host;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ReportReceiver;
import com.lannevel.union.sdk.ad.UnionDrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {
    private final Host host = new Host();
    private ReportReceiver receiver;

    @Before
    public void startReceiver() throws IOException {
        receiver = new ReportReceiver(host.activity.getString(R.string.union_report_url), "slot-rep");
    }

    @After
    public void stopReceiver() {
        receiver.stop();
    }

    @Test
    public void aShownAndClickedAdReportsShowExposeAndClick() throws InterruptedException {
        View view = host.show(new UnionDrawVideoAdImpl(new TTDrawFeedAd(host.activity), Host.adInfo("tt", "rep1"),
                Host.slot("slot-rep1", 2)));
        // The click adds a click report after the show and expose that showing produced.
        view.findViewById(R.id.layout_container_ad).performClick();
        for (String event : new String[]{"show", "expose", "click"}) {
            Map<String, String> fields = receiver.next(event);
            assertEquals("rep1", fields.get("id"));
            assertEquals("slot-rep1", fields.get("slotId"));
            // The cpm 12.5 comes from Host.adInfo.
            assertEquals("12.5", fields.get("cpm"));
        }
    }

    @Test
    public void aPauseCarriesTheTimePlayedAndAnErrorItsSlotSourceCodeAndMessage() throws InterruptedException {
        TTDrawFeedAd feedAd = new TTDrawFeedAd(host.activity);
        // Setting the listener without showing the ad is enough for its video callbacks to be
        // reported.
        new UnionDrawVideoAdImpl(feedAd, Host.adInfo("tt", "rep2"), Host.slot("slot-rep2", 2)).setInteractionListener(host);
        feedAd.playVideo();
        // The 60 ms sleep sets a lower bound for playTime. The 5000 ms upper bound rules out a
        // time counted from some much earlier moment.
        Thread.sleep(60);
        feedAd.pauseVideo();
        feedAd.failVideo(3, 7);

        long playTime = Long.parseLong(receiver.next("video_pause").get("playTime"));
        assertTrue(playTime >= 60 && playTime < 5000);
        Map<String, String> error = receiver.next("error");
        // The message joins the two failure codes with a colon, so 3 and 7 give "3:7". The code
        // field holds the fixed 60009 rather than either argument.
        assertEquals(Arrays.asList("slot-rep2", "tt", "60009", "3:7"),
                Arrays.asList(error.get("slotId"), error.get("source"), error.get("code"), error.get("msg")));
    }

    @Test
    public void aPauseAfterAResumeCarriesTheTimeSinceTheResume() throws InterruptedException {
        TTDrawFeedAd feedAd = new TTDrawFeedAd(host.activity);
        new UnionDrawVideoAdImpl(feedAd, Host.adInfo("tt", "rep3"), Host.slot("slot-rep3", 2)).setInteractionListener(host);
        NativeUnifiedADData data = new NativeUnifiedADData();
        data.adPatternType = NativeUnifiedADData.AD_PATTERN_TYPE_VIDEO;
        new UnionDrawVideoAdImpl(data, Host.adInfo("gdt", "rep4"), 2, Host.slot("slot-rep4", 2)).setInteractionListener(host);
        feedAd.playVideo();
        feedAd.pauseVideo();
        feedAd.resumeVideo();
        data.playVideo();
        data.pauseVideo();
        // The gdt ad resumes through data.resume rather than through a video callback.
        data.resume();
        Thread.sleep(60);
        feedAd.pauseVideo();
        data.pauseVideo();

        // The first two pauses come from before the resumes and the last two from after the sleep,
        // alternating between the ads. Each reported playTime must stay under five seconds.
        for (String id : new String[]{"rep3", "rep4", "rep3", "rep4"}) {
            Map<String, String> pause = receiver.next("video_pause");
            assertEquals(id, pause.get("id"));
            assertTrue(Long.parseLong(pause.get("playTime")) < 5000);
        }
    }
}
