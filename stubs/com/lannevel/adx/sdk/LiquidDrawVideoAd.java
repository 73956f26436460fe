// Stand-in for the adx SDK's draw video ad, an ad service that can't be had here. render() builds
// its view from the context AdTool was handed and reports it; the view's showing reports the show
// and a click on it the click; startVideo() starts its player.
package com.lannevel.adx.sdk;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

public class LiquidDrawVideoAd {
    public static final int ERROR_NO_CONTEXT = 1001;
    public String id;
    public String title;
    /**
     * In seconds.
     */
    public double duration;
    private FrameLayout view;
    private boolean videoPlaying;
    private InteractionListener listener;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Without AdTool's context there is nothing to build the view with, and the render fails.
     */
    public void render() {
        if (AdTool.getAdTool().getContext() == null) {
            listener.onRenderFail(null, "AdTool has no context", ERROR_NO_CONTEXT);
            return;
        }
        view = new FrameLayout(AdTool.getAdTool().getContext());
        view.setBackgroundColor(Color.BLACK);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        listener.onRenderSuccess(view, metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
    }

    public void startVideo() {
        videoPlaying = true;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void destroy() {
        videoPlaying = false;
        view = null;
    }

    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }
}
