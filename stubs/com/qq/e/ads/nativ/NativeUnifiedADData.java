// Stand-in for the gdt ad network's SDK, an ad service that can't be had here. Whoever stocks the
// ad fills its fields. The bound container's showing reports the exposure; a click on a bound view
// reports the click and, for an app ad, moves the app status: a download that runs to its end
// (status 4 with its progress, then 8), or the install of a downloaded app (8 to 1), each change
// through onADStatusChanged. The plain video calls and resume() stand for what the player does.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeUnifiedADData {
    public static final int APP_STATUS_NOT_INSTALLED = 0;
    public static final int APP_STATUS_INSTALLED = 1;
    public static final int APP_STATUS_DOWNLOADING = 4;
    public static final int APP_STATUS_DOWNLOADED = 8;
    public static final int AD_PATTERN_TYPE_VIDEO = 2;
    public String title;
    public String iconUrl;
    /**
     * The app's name as the MIIT app info gives it; null when the ad has none.
     */
    public String miitAppName;
    public boolean appAd;
    public int adPatternType;
    /**
     * In milliseconds.
     */
    public int videoDuration;
    private int appStatus = APP_STATUS_NOT_INSTALLED;
    private int progress;
    private boolean videoPaused;
    private boolean destroyed;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public AppMiitInfo getAppMiitInfo() {
        return miitAppName == null ? null : new AppMiitInfo(miitAppName);
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Ignores logoParams and adds no logo, where the gdt SDK places its ad logo in the container
     * by them.
     */
    public void bindAdToView(Context context, FrameLayout container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                eventListener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(this::click);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(this::click);
        }
    }

    private void click(View view) {
        eventListener.onADClicked();
        if (!appAd) {
            return;
        }
        if (appStatus == APP_STATUS_DOWNLOADED) {
            setAppStatus(APP_STATUS_INSTALLED, 100);
        } else if (appStatus != APP_STATUS_INSTALLED) {
            for (int p = 0; p <= 100; p += 50) {
                setAppStatus(APP_STATUS_DOWNLOADING, p);
            }
            setAppStatus(APP_STATUS_DOWNLOADED, 100);
        }
    }

    private void setAppStatus(int status, int progress) {
        this.appStatus = status;
        this.progress = progress;
        eventListener.onADStatusChanged();
    }

    /**
     * Puts the network's player into the media view.
     */
    public void bindMediaView(FrameLayout mediaView, VideoOption option, NativeADMediaListener listener) {
        // The VideoOption is ignored here, where the gdt SDK plays by its autoplay, mute and
        // progress bar options.
        mediaListener = listener;
        View player = new View(mediaView.getContext());
        player.setBackgroundColor(Color.BLACK);
        player.setOnClickListener(v -> mediaListener.onVideoClicked());
        mediaView.addView(player);
        mediaListener.onVideoInit();
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void playVideo() {
        mediaListener.onVideoLoading();
        mediaListener.onVideoReady();
        mediaListener.onVideoLoaded(videoDuration);
        mediaListener.onVideoStart();
    }

    public void pauseVideo() {
        videoPaused = true;
        mediaListener.onVideoPause();
    }

    /**
     * The host's resume: a paused video plays on.
     */
    public void resume() {
        if (videoPaused) {
            videoPaused = false;
            mediaListener.onVideoResume();
        }
    }

    public void completeVideo() {
        mediaListener.onVideoCompleted();
        mediaListener.onVideoStop();
    }

    public void failVideo(int errorCode, String errorMsg) {
        mediaListener.onVideoError(new AdError(errorCode, errorMsg));
    }

    /**
     * The network reports an error of the ad itself.
     */
    public void failAd(int errorCode, String errorMsg) {
        eventListener.onADError(new AdError(errorCode, errorMsg));
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
