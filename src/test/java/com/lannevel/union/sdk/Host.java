/*
 * Plays the host's part in tests: it builds a resumed activity, inits the SDK with it, shows an ad
 * the way a host does and records each listener call as a short string in events, in arrival
 * order. Its static helpers build AdInfo entries and slots and move the Robolectric main looper's
 * clock on in fixed steps.
 */
package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a host app does: inits the SDK with its activity, sets the ad's listeners, puts the draw
 * view on screen and renders it. The listeners record what they hear.
 */
public class Host implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
        UnionDrawVideoAd.CustomItemClickListener {
    public final Activity activity;
    public final List<String> events = new ArrayList<>();
    private final boolean echo;

    public Host() {
        this(false);
    }

    /**
     * With echo, the listeners also print what they hear.
     */
    public Host(boolean echo) {
        this.echo = echo;
        // Animation frames run as the test moves the clock on, not all at once.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, so it is ready to show
        // content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets the work posted during setup run before the SDK starts.
        idle(20);
        // Init gets the activity itself, so UnionActivityUtils records it as current and dialogs
        // are built on it.
        AdUnionTool.getAdTool().init(activity);
    }

    public static AdInfo adInfo(String source, String id) {
        AdInfo info = new AdInfo();
        info.source = source;
        info.id = id;
        info.slotId = "slot-" + id;
        info.title = "title " + id;
        info.appName = "app " + id;
        info.cpm = "12.5";
        info.wfSort = "1";
        info.proType = 2;
        info.videoDuration = 15000;
        // AdInstaller names the file after the last path segment, which is tt-demo.apk for the id
        // tt-demo.
        info.downloadUrl = "http://localhost/" + id + ".apk";
        return info;
    }

    /**
     * A waterfall entry as a host lists it: the slot sets the slot id when the ad loads.
     */
    public static AdInfo waterfallEntry(String source, String id, String wfSort) {
        AdInfo info = adInfo(source, id);
        info.slotId = null;
        info.wfSort = wfSort;
        return info;
    }

    public static UnionAdSlot slot(String slotId, int scene) {
        // With an empty waterfall a preload ends at once with nothing kept, so getDrawAd returns
        // null.
        return new UnionAdSlot(slotId, scene, Collections.<AdInfo>emptyList());
    }

    public View show(UnionDrawVideoAd ad) {
        // The listeners are set before render so its callbacks are heard, and the view is in the
        // activity before render runs.
        ad.setInteractionListener(this);
        ad.setVideoListener(this);
        ad.setCustomItemClickListener(this);
        View view = ad.getDrawView();
        activity.setContentView(view);
        ad.render();
        idle(20);
        return view;
    }

    /**
     * Moves the clock on in steps of 10 ms, so that work posted on the way runs in its time.
     */
    public static void idle(long millis) {
        // The 10 ms steps round up: idle(25) moves 30 ms in three steps, and idle(0) moves
        // nothing.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private void record(String event) {
        events.add(event);
        if (echo) {
            System.out.println("  host heard: " + event);
        }
    }

    /**
     * Waits up to the given time for an activity that the app starts, as work off the main thread
     * may start one.
     */
    public Intent nextStartedActivity(long millis) throws InterruptedException {
        Intent intent = null;
        // Each round sleeps 20 ms of real time for the other thread and moves the looper 10 ms.
        // Waiting 100 ms means up to five rounds, and null comes back if no activity was started.
        for (long waited = 0; waited < millis && intent == null; waited += 20) {
            Thread.sleep(20);
            idle(10);
            // Taking the intent removes it, so each started activity is returned once.
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    @Override
    public void onAdClick(View view, int type) {
        record("click");
    }

    @Override
    public void onAdShow(View view, int type) {
        record("show");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        record("renderFail " + code + " " + msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Sizes are rounded, so 1080.4 by 1920.6 is recorded as renderSuccess 1080x1921.
        record("renderSuccess " + Math.round(width) + "x" + Math.round(height));
    }

    @Override
    public void onVideoLoad() {
        record("videoLoad");
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        record("videoError " + errorCode + " " + extraCode);
    }

    @Override
    public void onVideoAdStartPlay() {
        record("videoStart");
    }

    @Override
    public void onVideoAdPaused() {
        record("videoPause");
    }

    @Override
    public void onVideoAdContinuePlay() {
        record("videoContinue");
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        record("progress " + current + "/" + duration);
    }

    @Override
    public void onVideoAdComplete() {
        record("videoComplete");
    }

    @Override
    public void onTitleClick(int type) {
        record("titleClick " + type);
    }

    @Override
    public void onDownload() {
        record("download");
    }

    @Override
    public void onCancel() {
        record("cancel");
    }
}
