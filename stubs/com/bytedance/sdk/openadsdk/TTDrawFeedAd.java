// Stand-in for the tt ad network's SDK, an ad service that can't be had here. Whoever stocks the
// ad fills its fields. Its container's showing reports the show, a click on a registered view
// reports the click (and runs a download ad's download), and the plain video calls stand for what
// the network's player does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTDrawFeedAd implements TTFeedAd {
    public String title;
    public String description;
    public String buttonText;
    public int interactionType;
    /**
     * In seconds.
     */
    public double videoDuration;
    public TTImage icon;
    public TTImage videoCoverImage;
    private final View adView;
    private boolean destroyed;
    private AdInteractionListener interactionListener;
    private VideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;

    public TTDrawFeedAd(Context context) {
        adView = new View(context);
        adView.setBackgroundColor(Color.BLACK);
    }

    /**
     * A plain black view without a player here, where the network's SDK returns the view that
     * plays the ad's video.
     */
    public View getAdView() {
        return adView;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public TTImage getIcon() {
        return icon;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    /**
     * A blank gray bitmap here, where the network's SDK returns its own ad logo.
     */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    /**
     * Empty here; in the network's SDK the flag decides whether a tap on the video may pause it.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        interactionListener = listener;
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                interactionListener.onAdShow(TTDrawFeedAd.this);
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

    /**
     * The stand-in reports each click through both click callbacks.
     */
    private void click(View view) {
        interactionListener.onAdClicked(view, this);
        interactionListener.onAdCreativeClick(view, this);
        if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            TTAdNative.download(downloadListener, title);
        }
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void playVideo() {
        videoAdListener.onVideoLoad(this);
        videoAdListener.onVideoAdStartPlay(this);
    }

    public void pauseVideo() {
        videoAdListener.onVideoAdPaused(this);
    }

    public void resumeVideo() {
        videoAdListener.onVideoAdContinuePlay(this);
    }

    public void completeVideo() {
        long duration = (long) (videoDuration * 1000);
        videoAdListener.onProgressUpdate(duration, duration);
        videoAdListener.onVideoAdComplete(this);
    }

    public void failVideo(int errorCode, int extraCode) {
        videoAdListener.onVideoError(errorCode, extraCode);
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
