// Stand-in for the adx SDK, an ad service that can't be had here. It keeps the context the union
// SDK hands it, and serves only the ads that the host (or a test) stocked for an ad id, each once,
// otherwise answering no fill.
package com.lannevel.adx.sdk;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class AdTool {
    public static final int ERROR_NO_FILL = 204;
    private static final AdTool adTool = new AdTool();
    private static final Map<String, Deque<LiquidDrawVideoAd>> STOCK = new HashMap<>();
    private Context context;

    public static AdTool getAdTool() {
        return adTool;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static void stock(String adId, LiquidDrawVideoAd ad) {
        STOCK.computeIfAbsent(adId, k -> new ArrayDeque<>()).add(ad);
    }

    public void loadDrawVideoAd(String adId, DrawVideoAdListener listener) {
        Deque<LiquidDrawVideoAd> ads = STOCK.get(adId);
        LiquidDrawVideoAd ad = ads == null ? null : ads.poll();
        if (ad == null) {
            listener.onError(ERROR_NO_FILL, "no draw video ad for " + adId);
        } else {
            listener.onLoad(ad);
        }
    }

    public interface DrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(LiquidDrawVideoAd ad);
    }
}
