// Stand-in for the ks ad network's SDK, an ad service that can't be had here. The network renders
// its own view: the view's showing reports the show, a click on it reports the click, and the
// plain video calls stand for what the network's player does.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KsDrawAd {
    private View drawView;
    private AdInteractionListener listener;

    /**
     * The ad's one view, made for the first context asked with.
     */
    public View getDrawView(Context context) {
        // A plain black view with no player here, unlike the ks SDK, whose draw view plays the
        // ad's video.
        if (drawView == null) {
            drawView = new View(context);
            drawView.setBackgroundColor(Color.BLACK);
            drawView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            drawView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void playVideo() {
        listener.onVideoPlayStart();
    }

    public void pauseVideo() {
        listener.onVideoPlayPause();
    }

    public void resumeVideo() {
        listener.onVideoPlayResume();
    }

    public void completeVideo() {
        listener.onVideoPlayEnd();
    }

    public void failVideo() {
        listener.onVideoPlayError();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
