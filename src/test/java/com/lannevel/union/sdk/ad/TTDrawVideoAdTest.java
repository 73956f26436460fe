/*
 * Checks the layouts used for tt draw feed ads by scene. Scene 1 is compact, with reward text and
 * a countdown. Scene 3 slides in its info block after a delay. Other scenes use the full layout
 * with a timed detail animation. feedAd builds a fake ad with fixed texts and a 15.5 s video, and
 * interactionType selects the action label.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.Host;
import com.lannevel.union.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TTDrawVideoAdTest {
    private final Host host = new Host();

    private TTDrawFeedAd feedAd(int interactionType) {
        TTDrawFeedAd ad = new TTDrawFeedAd(host.activity);
        ad.title = "Star Farm";
        ad.description = "Grow your farm";
        ad.buttonText = host.activity.getString(R.string.view_detail);
        ad.interactionType = interactionType;
        ad.videoDuration = 15.5;
        return ad;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void scene1ShowsCompactLayoutWithRewardTextAndCountdown() {
        // Interaction type 3 gives the landing label, while INTERACTION_TYPE_DOWNLOAD gives the
        // download label.
        TTDrawFeedAd feedAd = feedAd(3);
        View view = host.show(new UnionDrawVideoAdImpl(feedAd, Host.adInfo("tt", "tt-s1"), Host.slot("tt-s1", 1)));

        assertEquals(Arrays.asList("renderSuccess 0x0", "show"), host.events);
        // The network's own ad view is placed as the first child of video_layout.
        assertSame(feedAd.getAdView(), ((ViewGroup) view.findViewById(R.id.video_layout)).getChildAt(0));
        assertEquals("Star Farm", text(view, R.id.ad_title));
        assertEquals(host.activity.getString(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
        assertEquals(host.activity.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals(View.VISIBLE, view.findViewById(R.id.adInfoContainer).getVisibility());

        feedAd.playVideo();
        Host.idle(2000);
        assertEquals("13s", text(view, R.id.ad_video_time));
        feedAd.pauseVideo();
        Host.idle(3000);
        // Time spent paused does not count, so after resuming the countdown continues from where
        // it stopped.
        feedAd.resumeVideo();
        Host.idle(1500);
        assertEquals("11s", text(view, R.id.ad_video_time));
    }

    @Test
    public void scene3SlidesTheInfoBlockInAfterTheShow() {
        TTDrawFeedAd feedAd = feedAd(TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
        View view = host.show(new UnionDrawVideoAdImpl(feedAd, Host.adInfo("tt", "tt-s3"), Host.slot("tt-s3", 3)));
        View info = view.findViewById(R.id.adInfoContainer);

        assertEquals("Star Farm", text(view, R.id.tv_ad_desc));
        assertEquals(host.activity.getString(R.string.feed_ad_action_download), text(view, R.id.ad_action));
        assertEquals(View.GONE, view.findViewById(R.id.ad_video_time).getVisibility());
        Host.idle(3450);
        assertEquals(View.GONE, info.getVisibility());
        Host.idle(100);
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void otherScenesShowFullLayoutAndPlayTheDetailAnimation() {
        TTDrawFeedAd feedAd = feedAd(3);
        View view = host.show(new UnionDrawVideoAdImpl(feedAd, Host.adInfo("tt", "tt-s0"), Host.slot("tt-s0", 0)));

        assertEquals("Star Farm", text(view, R.id.user_nick_name));
        TextView desc = view.findViewById(R.id.tv_desc);
        // The description gets " ad" appended, and its text carries exactly one ImageSpan.
        assertEquals("Grow your farm ad", desc.getText().toString());
        ImageSpan[] spans = ((Spanned) desc.getText()).getSpans(0, desc.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The progress bar's maximum is the duration in milliseconds: 15.5 s gives 15500.
        assertEquals(15500, ((ProgressBar) view.findViewById(R.id.pb_ad)).getMax());
        // The button shows the ad's button text followed by " >".
        assertEquals(feedAd.buttonText + " >", text(view, R.id.btn_video_ad_action));

        View button = view.findViewById(R.id.btn_video_ad_action);
        View card = view.findViewById(R.id.rl_ad_detail_card);
        View detail = view.findViewById(R.id.ll_ad_detail);
        assertEquals(View.GONE, card.getVisibility());
        // Timeline: at 3 s the button is visible but unselected, at 5 s it is selected, and by 7 s
        // the detail block has moved 1000 px left while the card is shown at 0.
        Host.idle(3000);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isSelected());
        Host.idle(2000);
        assertTrue(button.isSelected());
        Host.idle(2000);
        assertEquals(-1000f, detail.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(0f, card.getTranslationX(), 0f);

        // Closing runs the swap in reverse within 700 ms: the card moves out to -1000 and the
        // detail block returns to 0.
        view.findViewById(R.id.iv_close).performClick();
        Host.idle(700);
        assertEquals(-1000f, card.getTranslationX(), 0f);
        assertEquals(0f, detail.getTranslationX(), 0f);
    }
}
