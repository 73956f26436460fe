/*
 * Wraps one draw-style video ad from one of five ad objects behind the UnionDrawVideoAd interface,
 * with the adSource string set by each constructor choosing which branch every method takes.
 * setInteractionListener is the entry point: it builds or requests the ad view, wires the ad's
 * callbacks and reports render success or failure, and render() afterwards starts adx playback or
 * the tt feed detail animation. The callbacks forward show, click and video events to the caller's
 * listeners, report them through AdEventReporter, and ask AdManager to preload the next ad for the
 * same slot on every show. Playback callbacks share videoStartTime, remainingTime and
 * countDownTimer to measure watch time and drive a seconds label in scene 1. destroy() and
 * release() split the teardown of ad objects, views, animator, timer and listeners between them.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.AdInstaller;
import com.lannevel.union.sdk.manager.AdManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor fills one of the five ad fields and sets adSource to match, so every method
 * tests adSource together with a null check of that field; once release() clears a field, the
 * matching branch is skipped and the method falls through to its empty, null or zero default.
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * This marks when playback last started or resumed. Pause callbacks report the time since this
     * mark and then reset it to 0.
     */
    long videoStartTime=0;
    /**
     * Metadata for this ad that most getters read in place of the ad object: cpm, id, title,
     * source, wfSort, proType, slotId, download URL, and videoDuration and validDuration, both in
     * milliseconds. The error callbacks read adInfo.slotId without a null check, and setAdInfo can
     * swap the object while callbacks are still registered.
     */
    AdInfo adInfo;
    private LiquidDrawVideoAd adxDrawAd;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAdData;
    /**
     * Scene steers the layouts: 1 shows the reward description and the countdown label, 3 hides
     * the info strip and slides it in after exposure, and for gdt scene 0 uses the detail card.
     * For the tt feed ad, any scene other than 1, 2 or 3 uses the detail-card layout and the
     * render() animation.
     */
    int scene;//场景值，1-激励
    /**
     * Set once in each constructor; getCacheTime() and isValid() measure the ad's age from it.
     */
    private long createTime = 0;
    /**
     * Drives the tt feed detail strip in render(); only one is kept, and render() cancels the old
     * one before loading a new one.
     */
    private Animator detailAnimator;
    /**
     * Holds the view built for the tt feed and gdt paths; getDrawView() returns it for those
     * sources, so it stays null until setInteractionListener has built the view.
     */
    private View drawView;
    /**
     * Holder for the tt feed detail-card layout; render() and the delayed posts it starts read it,
     * and release() nulls it so those posts and the animator end callback skip their work.
     */
    DrawVideoAdViewHolder drawViewHolder;
    /**
     * Holder for the tt feed scene 1–3 layout; its countdown label and info strip are read from
     * the ad callbacks.
     */
    TTDrawVideoAdViewHolder ttDrawViewHolder;
    /**
     * Stored as a field because the gdt callbacks read this field, not the local holder in
     * buildGdtView.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    private String adSource;
    /**
     * Read by the ks countdown to update its time label.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Passed to AdManager.preloadDrawAdWf on every show callback so the next ad for the same slot
     * is fetched.
     */
    UnionAdSlot adSlot;

    /**
     * Each ad runs its own countdown, so releasing one ad leaves another ad's countdown running.
     */
    CountDownTimer countDownTimer;
    /**
     * Milliseconds still left on the scene-1 countdown. It starts at 0 and becomes positive only
     * when a start callback seeds it from adInfo.videoDuration, so a resume callback restarts a
     * timer only after a countdown has been seeded.
     */
    long remainingTime;
    /**
     * Only the first non-null listener is kept, because setInteractionListener returns at once
     * while one is held.
     */
    InteractionListener interactionListener;
    CustomItemClickListener customItemClickListener;
    VideoListener videoListener;

    /**
     * Only this constructor reads the scene from the slot, so slot cannot be null here.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd adData, AdInfo adInfo,UnionAdSlot slot) {
        this.adSource = "tt";
        ttDrawFeedAd = adData;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        adSlot = slot;
        scene = slot.getScene();
    }

    /**
     * The scene keeps its default of 0; the express path in setInteractionListener does not read
     * it.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd adData, AdInfo adInfo,UnionAdSlot slot) {
        this.adSource = "tt";
        ttExpressAd = adData;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        adSlot = slot;
    }

    /**
     * The ks and gdt constructors take the scene as an argument instead of reading it from the
     * slot.
     */
    public UnionDrawVideoAdImpl(KsDrawAd adData, AdInfo adInfo, int scene,UnionAdSlot slot) {
        this.adSource = "ks";
        this.ksDrawAd = adData;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        adSlot = slot;
    }

    /**
     * The scene keeps its default of 0; the adx paths do not read it.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo,UnionAdSlot slot) {
        this.adSource = "adx";
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        adSlot = slot;
    }

    public UnionDrawVideoAdImpl(NativeUnifiedADData gdtAdData, AdInfo adInfo, int scene,UnionAdSlot slot) {
        this.adSource = "gdt";
        this.gdtAdData = gdtAdData;
        this.adInfo = adInfo;
        this.scene = scene;
        adSlot = slot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 28 dp at density 2.75 is 77.0 +
     * 0.5, which gives 77, and at density 3.0 it gives 84.
     */
    private static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Inflates the gdt layout, fills it by scene, registers click and creative views through
     * bindAdToView, binds the player for pattern type 2 and installs the exposure, click and
     * status listener. It returns null only for null data; otherwise the view is returned even
     * when a step inside the try block throws.
     */
    private View buildGdtView(NativeUnifiedADData data) {
        if (data == null) {
            return null;
        }
        Context context= AdUnionTool.getAdTool().getContext();
        View drawVideoView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        final GDTDrawVideoAdViewHolder gdtAdViewHolder=new GDTDrawVideoAdViewHolder(drawVideoView);
        this.gdtViewHolder = gdtAdViewHolder;

        try {
            // Scene 3 starts with the info strip hidden so the exposure callback can slide it in
            // later.
            if(scene == 3){
                gdtAdViewHolder.adInfoContainer.setVisibility(View.GONE);
            }

            // In scene 1 the time label shows only when adInfo has a positive videoDuration, since
            // that is the only case where onVideoStart starts a countdown to fill it.
            if(scene ==1){
                gdtAdViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if(adInfo!=null  && adInfo.videoDuration>0){
                    gdtAdViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                }else{
                    gdtAdViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtAdViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            }else{
                gdtAdViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtAdViewHolder.tv_ad_desc.setText(data.getTitle());
            }
            // Click views hand taps to the ad as ad clicks; creative views are registered as the
            // ad's creative area. Both lists go to bindAdToView at the end of the try block.
            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 swaps the info strip for the detail card, undoing the scene-0 visibility set
            // just above.
            if (scene == 0) {
                gdtAdViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtAdViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // The app name comes from the ad's app info first, and falls back to
                // adInfo.appName when that is absent or empty.
                String app_name = "";
                if(data.getAppMiitInfo()!=null){
                    app_name = data.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(app_name) && adInfo != null) {
                    app_name = adInfo.appName;
                }
                gdtAdViewHolder.tv_app_name.setText(app_name);
                gdtAdViewHolder.tv_app_desc.setText(data.getTitle());
                gdtAdViewHolder.tv_video_ad_action.setText(data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The icon is registered as the creative view and the action text as the click
                // view, so in this layout the title and description text register no taps.
                creativeViews.add(gdtAdViewHolder.iv_app_icon);
                clickViews.add(gdtAdViewHolder.tv_video_ad_action);

                Glide.with(context)
                        .load(data.getIconUrl())
                        .into(gdtAdViewHolder.iv_app_icon);
                // Closing hides only the card; the ad and its registered views stay bound.
                gdtAdViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // Every scene except 0 uses the title and action strip.
                gdtAdViewHolder.ad_title.setText(data.getTitle());
                gdtAdViewHolder.ad_action.setText(data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The ad's icon URL is copied onto the shared adInfo, so anything that reads
                // adInfo later, including the dialog below, sees it.
                adInfo.iconUrl = data.getIconUrl();
                // Non-app ads register the title as a creative view. App ads instead take title
                // taps themselves and ask for confirmation before any download starts.
                if (!data.isAppAd()) {
                    creativeViews.add(gdtAdViewHolder.layoutTitle);
                } else {
                    gdtAdViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is built on every title tap but shown only when the
                            // current activity is still alive.
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // layoutAction is registered as a click view below, so
                                    // performClick sends the confirmed download through the same
                                    // path as a tap on the action button.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                // The gdt path passes the ad pattern type here, while the tt path
                                // passes its interaction type.
                                customItemClickListener.onTitleClick(data.getAdPatternType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                clickViews.add(gdtAdViewHolder.layoutAction);
            }
            // bindAdToView sits inside the try block, so any exception thrown above skips the
            // binding and only the message is logged under the "uad" tag.
            data.bindAdToView(context, gdtAdViewHolder.layout_container_ad, null, clickViews, creativeViews);
        }catch (Exception e){
            Log.d("uad","gdtAdViewHolder.exception="+e.getMessage());
        }

        // 视频类型的广告绑定播放容器
        if (data.getAdPatternType() == 2) {
            // Only ads with pattern type 2 get a player bound here; other ads get no video
            // callbacks, so their countdown and pause reporting never run.
            VideoOption.Builder builder = new VideoOption.Builder();
            // Plays with sound in the feed, muted on the detail page and without the built-in
            // progress bar; the autoplay policy value 1 is passed to the SDK as is.
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            data.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {

                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // The duration argument is not used; the countdown reads adInfo.videoDuration
                    // instead.
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    videoStartTime=System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // The countdown only runs for scene 1 with a positive video duration. Any
                    // earlier timer is cancelled and dropped first, so two timers never
                    // update the label at once.
                    if(scene ==1 && adInfo!=null && adInfo.videoDuration>0){
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // Each start resets the countdown to the full duration, for example 15000
                        // ms.
                        remainingTime=(long)adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // The timer fires every 1000 ms. Each tick takes a flat 1000 off
                        // remainingTime instead of reading millisUntilFinished, so after three
                        // ticks from 15000 it holds 12000, which is where a later resume restarts.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Exceptions from the label update are swallowed, so they do not
                                // escape the timer callback.
                                try {
                                    remainingTime=remainingTime-1000;
                                    // The label shows the time left in whole seconds, truncated.
                                    // For example, 14980 ms shows "14s".
                                    if(millisUntilFinished<0){
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    }else{
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished/1000+"s");
                                    }
                                }catch (Exception e){

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // This reports the time played since the last start or resume, then clears the
                    // start mark.
                    AdEventReporter.reportVideoPause(adInfo,System.currentTimeMillis()-videoStartTime);
                    videoStartTime=0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // Pause cancels the timer but keeps the reference; resume cancels it again and
                    // replaces it.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    // No scene check here: remainingTime only turns positive when a scene-1 start
                    // seeded it, so a resume with nothing left or never seeded starts no timer.
                    videoStartTime=System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime=remainingTime-1000;
                                    if(millisUntilFinished<0){
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    }else{
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished/1000+"s");
                                    }
                                }catch (Exception e){

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // onFinish of the timers is empty, so completion is what sets the label to 0s.
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if(gdtViewHolder.ad_video_time!=null){
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        // The gdt error code is passed as both arguments, and the report joins
                        // code and message with a colon under the fixed code 60009.
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdEventReporter.reportError(adInfo.slotId,"gdt",60009,adError.getErrorCode()+":"+adError.getErrorMsg());
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
        // Exposure, click, error and status events arrive here once the ad is bound to the view.
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The ad gives no view or type here, so the caller receives null and 0.
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportExpose(adInfo);
                // Each exposure reports show and expose and then asks AdManager to preload the
                // next ad for this slot.
                AdManager.getInstance().preloadDrawAdWf(adSlot);
                // In scene 3 the hidden strip appears 3500 ms after exposure: a 3000 ms wait
                // builds a 400 ms slide that starts one own height below and ends in place, and
                // 500 ms later the strip is made visible and the slide starts.
                final RelativeLayout target = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if(target!=null) {
                    try {
                        if (scene == 3) {
                            target.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (target != null) {
                                        final TranslateAnimation animation = new TranslateAnimation(
                                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                                                TranslateAnimation.RELATIVE_TO_SELF, 0f);
                                        animation.setDuration(400);
                                        target.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                target.setVisibility(View.VISIBLE);
                                                target.startAnimation(animation);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);
                        }
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                try {
                    if (!data.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        // Both action views are written for every status, although only one of
                        // them is visible in a given layout.
                        switch (data.getAppStatus()) {
                            case 0:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4:
                                gdtViewHolder.ad_action.setText("下载" + data.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + data.getProgress() + "%");
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            case 0x20:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        return drawVideoView;
    }

    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }

        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }

    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {

        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    @Override
    public String getCpm() {
        if(adInfo!=null){
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }

        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            return drawView;
        }

        if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }

        if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {
            // Each call asks the ks ad for a view with the current activity, so it need not return
            // the view reported in onRenderSuccess.
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }

        if ("gdt".equalsIgnoreCase(adSource) && gdtAdData != null) {
            return drawView;
        }

        return null;
    }

    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }

        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.id;
        }

        if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.id;
        }

        if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        return adSource;
    }

    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }

        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }

        if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }

        if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }

        return "";
    }

    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }

        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }

        if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }

        if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }

        return 0;
    }

    @Override
    public String getWfSort(){
        if(adInfo == null){
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        long valid_time=1200*1000;
        if(adInfo!=null && adInfo.validDuration>0){
            valid_time = adInfo.validDuration;
        }
        return (System.currentTimeMillis() - createTime) < valid_time;
    }

    /**
     * This drops the SDK objects, view holders, built view, animator, timer and listeners.
     * Getters that depend on them return null or empty values afterwards.
     */
    @Override
    public void release() {
        // The adx ad is destroyed and dropped, so its getters fall through to their empty or zero
        // defaults.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }

        // The tt feed ad is dropped without being destroyed; destroy() is the method that destroys
        // it, and it needs this reference.
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }

        // The express ad is destroyed but the field keeps its reference, so getDrawView still
        // takes the express branch afterwards.
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (ksDrawAd != null) {
            ksDrawAd = null;
        }

        // The delayed button posts and the animator end callback check drawViewHolder for null, so
        // clearing it here stops their work. The animator is cancelled only after this, per the
        // comment on its end callback.
        drawViewHolder = null;
        ttDrawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;

        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // A paused timer keeps its reference, so this also clears a countdown that pause only
        // cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The ad callbacks stay registered after this; they test each listener for null, while
        // event reporting through AdEventReporter goes on.
        interactionListener=null;
        videoListener=null;
        customItemClickListener=null;
    }

    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adxDrawAd.startVideo();
            }
        });
            return;
        }

        // For the tt feed ad only scenes other than 1, 2 and 3 animate. This path reads
        // drawViewHolder, which setInteractionListener builds, so that call has to come first.
        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            if(scene !=1 && scene !=2 && scene !=3) {
                // Cancelling the old animator keeps two animators from driving the detail strip at
                // once when render() is called again.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Each render() resets the layout to its start state: action button hidden and
                // unselected, detail card hidden and parked 1000 px to the left, detail strip at
                // rest. That way the sequence below always replays from the same point.
                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0);
                drawViewHolder.ll_ad_detail.clearAnimation();
                drawViewHolder.btn_video_ad_action.setSelected(false);
                // The animator comes from the draw_video_detail_anim resource and is aimed at the
                // detail strip; its end callback slides the card in.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Both posts count from animation start: the action button appears after
                        // 3000 ms and turns selected at 5000 ms. The null checks skip them once
                        // release() has cleared the holder.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (drawViewHolder != null) {
                                    drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 3000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (drawViewHolder != null) {
                                    drawViewHolder.btn_video_ad_action.setSelected(true);
                                }
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The card is parked at -1000 above, so this slides it in from the left
                        // over 300 ms once the detail animation ends. release() cancels the
                        // animation after clearing the holder, and that cancel ends it here too.
                        if (drawViewHolder == null) {
                            return;
                        }
                        drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                detailAnimator.start();
            }
            return;
        }
    }

    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        this.customItemClickListener = listener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        if(this.interactionListener!=null){
            return;
        }
        this.interactionListener =listener;
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            // Only render success and failure are forwarded from the adx ad. Its show and click
            // callbacks are empty here, so they reach neither the caller's listener nor the event
            // reporter.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The adx forwarding uses the listener argument, not the field, so it keeps
                    // forwarding after release() clears the field.
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    listener.onRenderFail(view, msg, code);
                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }
            });
            // render() is called only after the listener is attached, so its success or failure
            // reaches the caller.
            adxDrawAd.render();
            return;
        }

        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            // Scenes 1, 2 and 3 use the tt strip layout; every other scene takes the detail-card
            // branch below.
            if(scene ==1 || scene ==2 || scene ==3){
                Context context = AdUnionTool.getAdTool().getContext();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                View drawVideoView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                final TTDrawVideoAdViewHolder viewHolder = new TTDrawVideoAdViewHolder(drawVideoView);
                this.ttDrawViewHolder = viewHolder;
                // Scene 3 starts with the strip hidden so onAdShow can slide it in, as in the gdt
                // layout.
                if(scene == 3){
                    viewHolder.adInfoContainer.setVisibility(View.GONE);
                }else{
                    viewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }
                viewHolder.video_layout.setVisibility(View.VISIBLE);
                // The ad's video view is fetched now but placed into video_layout only after all
                // listeners are set.
                View view = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                // The cover image loads only when the ad has one with a URL; otherwise img_thumb
                // keeps its layout default.
                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                }
                viewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                // Download-type ads show the download text, every other interaction type shows the
                // landing text.
                viewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Scene 1 shows the reward description, and the time label only with a positive
                // videoDuration, matching the countdown start condition below.
                if(scene==1){
                    if(adInfo!=null && adInfo.videoDuration>0){
                        viewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    viewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                }else{
                    viewHolder.ad_video_time.setVisibility(View.GONE);
                    viewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                }

                // The whole container is always a click view, so a tap anywhere in the ad counts
                // as an ad click. The title joins it only for non-download ads; for download ads
                // the title opens a confirmation dialog first. No creative views are registered.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(viewHolder.layout_container_ad);
                List<View> creativeViewList = new ArrayList<>();
                if (ttDrawFeedAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    clickViewList.add(viewHolder.layoutTitle);
                }else{
                    viewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLogger.d("UAD_LOG","gdtAdViewHolder.layoutTitle click");
                            Dialog dialog= UnionSDKDialog.showDownloadSureDialog(context,new UnionSDKDialog.OnDownloadDialogBtnClickListener(){
                                @Override
                                public void onCancel() {
                                    if(customItemClickListener!=null){
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // layoutAction is added as a click view just below, so
                                    // performClick sends the confirmed download through the ad's
                                    // own click handling.
                                    ttDrawViewHolder.layoutAction.performClick();
                                    if(customItemClickListener!=null){
                                        customItemClickListener.onDownload();
                                    }
                                }
                            },adInfo);
                            if(customItemClickListener!=null)
                            {
                                customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                            }
                            if(UnionActivityUtils.getInstance().getCurrentActivity()!=null
                                    &&!UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    &&!UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                clickViewList.add(viewHolder.layoutAction);
                // onAdCreativeClick reports and forwards clicks; onAdClicked is left empty.
                ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        AdEventReporter.reportClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdEventReporter.reportShow(adInfo);
                        AdEventReporter.reportExpose(adInfo);
                        AdManager.getInstance().preloadDrawAdWf(adSlot);

                        final RelativeLayout target = ttDrawViewHolder != null ? ttDrawViewHolder.adInfoContainer : null;
                        if(target!=null) {
                            try {
                                if (scene == 3) {
                                    target.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (target != null) {
                                                final TranslateAnimation animation = new TranslateAnimation(
                                                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                                                        TranslateAnimation.RELATIVE_TO_SELF, 0f);
                                                animation.setDuration(400);
                                                target.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        target.setVisibility(View.VISIBLE);
                                                        target.startAnimation(animation);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }, 3000);
                                }
                            }catch (Exception e){

                            }
                        }

                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                    }
                });

                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        videoStartTime=System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                        // Same countdown as the gdt path, writing to the tt strip holder's time
                        // label.
                        if(scene ==1 && adInfo!=null && adInfo.videoDuration>0){
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            remainingTime=(long)adInfo.videoDuration;
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime=remainingTime-1000;
                                        if(millisUntilFinished<0){
                                            ttDrawViewHolder.ad_video_time.setText("0s");
                                        }else{
                                            ttDrawViewHolder.ad_video_time.setText(millisUntilFinished/1000+"s");
                                        }
                                    }catch (Exception e){

                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        AdEventReporter.reportVideoPause(adInfo,System.currentTimeMillis()-videoStartTime);
                        videoStartTime=0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }

                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        videoStartTime=System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                        // Pause cancelled the countdown, so it goes on from remainingTime.
                        if(scene ==1 && adInfo!=null && remainingTime>0){
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime=remainingTime-1000;
                                        if(millisUntilFinished<0){
                                            ttDrawViewHolder.ad_video_time.setText("0s");
                                        }else{
                                            ttDrawViewHolder.ad_video_time.setText(millisUntilFinished/1000+"s");
                                        }
                                    }catch (Exception e){

                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdEventReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }
                        // The tt error report joins error code and extra code with a colon under
                        // the fixed code 60009.
                        AdEventReporter.reportError(adInfo.slotId,"tt",60009,errorCode+":"+extraCode);
                    }

                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }
                });
                // The download listener is attached only for download-type ads.
                if(ttDrawFeedAd.getInteractionType()== TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        // These flags belong to this listener instance, so each event below is
                        // reported once even though the ad calls back repeatedly.
                        private boolean reportedActive=false;
                        private boolean reportedFinished=false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            // Active callbacks keep arriving while the download progresses; only
                            // the first one reports the start.
                            if(!reportedActive){
                                Log.d("UAD_LOG","头条Draw视频流广告(自渲染)下载开始");
                                AdEventReporter.reportDownloadStart(adInfo);
                                reportedActive=true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("UAD_LOG","头条Draw视频流广告(自渲染)下载出错");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            // The installer gets adInfo.downloadUrl, not the file name passed in.
                            // The finish report runs even when adInfo is null, while the install
                            // is skipped then.
                            if(!reportedFinished){
                                Log.d("UAD_LOG","头条Draw视频流广告(自渲染)下载完成");
                                AdEventReporter.reportDownloadFinish(adInfo);
                                if(adInfo!=null){
                                    String downloadUrl=adInfo.downloadUrl;
                                    Log.d("UAD_LOG","准备安装头条Draw视频流广告(自渲染) "+downloadUrl);
                                    AdInstaller.install(downloadUrl,adInfo);
                                }
                                reportedFinished=true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
                // Any earlier children of video_layout are removed so the container holds only
                // this ad's video view. Success is then reported synchronously with zero width and
                // height.
                viewHolder.video_layout.removeAllViews();
                viewHolder.video_layout.addView(view);
                drawView = drawVideoView;
                interactionListener.onRenderSuccess(drawVideoView, 0,0);
            }else{
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // This is the detail-card layout that render() animates.
                    View drawVideoView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    final DrawVideoAdViewHolder viewHolder = new DrawVideoAdViewHolder(drawVideoView);
                    this.drawViewHolder = viewHolder;
                    viewHolder.video_layout.setVisibility(View.VISIBLE);
                    View view = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                    }

                    // The same icon URL loads into both the head and app icons; without one, both
                    // get the ad logo bitmap.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                    } else {
                        viewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        viewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }

                    viewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    viewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                    //追加ad 标识图片到draw描述
                    Drawable drawable=context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    // The ad badge is sized 28 × 16 dp, for example 84 × 48 px at density 3.0.
                    drawable.setBounds(0,0,dp2px(context,28f),dp2px(context,16f));
                    ImageSpan span=new ImageSpan(drawable);
                    // The span covers indices 1 to 3, so the image replaces the letters "ad" and
                    // the leading space stays as a gap after the description.
                    SpannableString spanStr= new SpannableString(" ad");
                    spanStr.setSpan(span,1,3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tv_desc.append(spanStr);

                    viewHolder.video_layout.removeAllViews();
                    viewHolder.video_layout.addView(view);
                    // The duration is scaled by 1000 and truncated, so 15.2 gives a maximum of
                    // 15200.
                    viewHolder.pb_ad.setMax((int) (ttDrawFeedAd.getVideoDuration() * 1000.0));
                    //关闭
                    viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing slides the card back to -1000 over 300 ms. The end callback
                            // moves the detail strip back to 0 only when the card ended exactly at
                            // -1000.
                            drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                        drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).start();
                        }
                    });
                    // The small action label starts selected, while the big button is selected
                    // 5000 ms into render()'s animation.
                    viewHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, " >" is added to it on
                    // both labels; any other text is used as given.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }

                    // The container and both action views are click views; no creative views are
                    // registered.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(viewHolder.layout_container_ad);
                    List<View> creativeViewList = new ArrayList<>();
                    clickViewList.add(viewHolder.btn_video_ad_action);
                    clickViewList.add(viewHolder.tv_video_ad_action);
                    ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdEventReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventReporter.reportShow(adInfo);
                            AdEventReporter.reportExpose(adInfo);
                            AdManager.getInstance().preloadDrawAdWf(adSlot);
                        }

                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }
                    });

                    // This layout has no countdown, so the video callbacks only time plays, report
                    // and forward.
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
                            videoStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdEventReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventReporter.reportError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });
                    if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean reportedActive = false;
                            private boolean reportedFinished = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!reportedActive) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventReporter.reportDownloadStart(adInfo);
                                    reportedActive = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!reportedFinished) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        String downloadUrl = adInfo.downloadUrl;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + downloadUrl);
                                        AdInstaller.install(downloadUrl, adInfo);
                                    }
                                    reportedFinished = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                    // drawView is cached for getDrawView and success is reported synchronously, as
                    // in the strip branch.
                    drawView = drawVideoView;
                    interactionListener.onRenderSuccess(drawVideoView,0,0);
            }

            }
            return;
        }

        // The express ad draws its own view. Listeners are set before render() is called on it, so
        // render results, shows and clicks all reach this object.
        if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExpose(adInfo);
                    AdManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            // Same watch-time timing and reporting as the feed ad, without a countdown.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoAdStartPlay() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
                    videoStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdEventReporter.reportError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                // Retry clicks are ignored.
                @Override
                public void onClickRetry() {

                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }
            });
            // Same once-only download reporting and install as the feed ad, only for download-type
            // express ads.
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean reportedActive = false;
                    private boolean reportedFinished = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!reportedActive) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdEventReporter.reportDownloadStart(adInfo);
                            reportedActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!reportedFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            AdEventReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                String downloadUrl = adInfo.downloadUrl;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + downloadUrl);
                                AdInstaller.install(downloadUrl, adInfo);
                            }
                            reportedFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            // Rendering is requested last; the result arrives in onRenderSuccess or onRenderFail
            // above, not before this method returns.
            ttExpressAd.render();
            return;
        }

        if ("gdt".equalsIgnoreCase(adSource) && gdtAdData != null) {
            // gdtAdData is non-null here, so buildGdtView returns a view even when steps inside it
            // failed. Success is reported synchronously with zero width and height.
            View drawVideoView = buildGdtView(gdtAdData);
            drawView = drawVideoView;
            interactionListener.onRenderSuccess(drawVideoView, 0,0);
            return;
        }

        if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {

            // The ks path reports success through the listener argument before attaching the ad's
            // callbacks. The view comes from a fresh getDrawView call with the current activity,
            // and the size from UIUtils for that activity.
            if(listener!=null){
                float width= UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height=UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                View view=ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(view, width, height);
            }

            // Show, click and playback events come from this listener; it stays registered after
            // release().
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExpose(adInfo);
                    AdManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onVideoPlayStart() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    // Same countdown as the gdt path, writing to ksViewHolder's time label, with
                    // label exceptions swallowed.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
                    videoStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    videoStartTime = System.currentTimeMillis();
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // As on the tt path, a resume restarts the timer from remainingTime only in
                    // scene 1 with adInfo set and time left.
                    if(scene ==1 && adInfo!=null && remainingTime>0){
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventReporter.reportError(adInfo.slotId, "ks", 60009, 403 + ":" + 403);
                }
            });
            return;
        }
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        this.videoListener=listener;
    }

    @Override
    public String source() {
        if(adInfo!=null){
            return adInfo.source;
        }
        return null;
    }
}
