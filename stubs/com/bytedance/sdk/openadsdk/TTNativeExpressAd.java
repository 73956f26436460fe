// Stand-in for the tt ad network's SDK, an ad service that can't be had here. The network renders
// the express ad itself: render() reports its view, the view's showing reports the show, a click on
// it reports the click (and runs a download ad's download), and the plain video calls stand for
// what the network's player does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    public static final int ERROR_RENDER = 107;
    public String title;
    public int interactionType;
    private final FrameLayout expressAdView;
    private boolean destroyed;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;

    public TTNativeExpressAd(Context context) {
        expressAdView = new FrameLayout(context);
        expressAdView.setBackgroundColor(Color.BLACK);
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /**
     * Empty here; in the network's SDK the flag decides whether a tap on the video may pause it.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Renders the ad at the screen's size in dp. A destroyed ad fails to render.
     */
    public void render() {
        if (destroyed) {
            interactionListener.onRenderFail(null, "ad destroyed", ERROR_RENDER);
            return;
        }
        expressAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                interactionListener.onAdShow(v, interactionType);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        expressAdView.setOnClickListener(v -> {
            interactionListener.onAdClicked(v, interactionType);
            if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                TTAdNative.download(downloadListener, title);
            }
        });
        DisplayMetrics metrics = expressAdView.getResources().getDisplayMetrics();
        // Reports the screen's whole size in dp and answers at once, where the network's SDK
        // renders asynchronously and reports the size the ad was rendered at.
        interactionListener.onRenderSuccess(expressAdView, metrics.widthPixels / metrics.density,
                metrics.heightPixels / metrics.density);
    }

    public void playVideo() {
        videoAdListener.onVideoLoad();
        videoAdListener.onVideoAdStartPlay();
    }

    public void pauseVideo() {
        videoAdListener.onVideoAdPaused();
    }

    public void resumeVideo() {
        videoAdListener.onVideoAdContinuePlay();
    }

    public void updateProgress(long current, long duration) {
        videoAdListener.onProgressUpdate(current, duration);
    }

    public void completeVideo() {
        videoAdListener.onVideoAdComplete();
    }

    public void failVideo(int errorCode, int extraCode) {
        videoAdListener.onVideoError(errorCode, extraCode);
    }

    /**
     * The viewer taps the player's retry after an error.
     */
    public void retryVideo() {
        videoAdListener.onClickRetry();
    }

    public void destroy() {
        destroyed = true;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
