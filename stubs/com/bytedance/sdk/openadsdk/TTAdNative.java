// Stand-in for the tt ad network's SDK, an ad service that can't be had here. It serves only the
// ads that the host (or a test) stocked for a code id, each once, and otherwise answers no fill.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdNative {
    public static final int ERROR_NO_FILL = 20001;
    private static final Map<String, Deque<Object>> STOCK = new HashMap<>();

    /**
     * Stocks a TTDrawFeedAd or a TTNativeExpressAd for the code id.
     */
    public static void stock(String codeId, Object ad) {
        STOCK.computeIfAbsent(codeId, k -> new ArrayDeque<>()).add(ad);
    }

    /**
     * Answers at once from the stocked queue, while the network's SDK loads through an instance
     * method taking an AdSlot and answers after a network request; the express load below differs
     * the same way.
     */
    public static void loadDrawFeedAd(String codeId, DrawFeedAdListener listener) {
        Object ad = take(codeId, TTDrawFeedAd.class);
        if (ad == null) {
            listener.onError(ERROR_NO_FILL, "no draw ad for " + codeId);
        } else {
            listener.onDrawFeedAdLoad(Collections.singletonList((TTDrawFeedAd) ad));
        }
    }

    public static void loadExpressDrawFeedAd(String codeId, NativeExpressAdListener listener) {
        Object ad = take(codeId, TTNativeExpressAd.class);
        if (ad == null) {
            listener.onError(ERROR_NO_FILL, "no express ad for " + codeId);
        } else {
            listener.onNativeExpressAdLoad(Collections.singletonList((TTNativeExpressAd) ad));
        }
    }

    private static Object take(String codeId, Class<?> type) {
        Deque<Object> ads = STOCK.get(codeId);
        return ads != null && type.isInstance(ads.peek()) ? ads.poll() : null;
    }

    /**
     * The network's download of a download ad, from start to end.
     */
    static void download(TTAppDownloadListener listener, String appName) {
        if (listener == null) {
            return;
        }
        long total = 1024 * 1024;
        listener.onIdle();
        listener.onDownloadActive(total, total / 2, appName + ".apk", appName);
        listener.onDownloadActive(total, total, appName + ".apk", appName);
        listener.onDownloadFinished(total, appName + ".apk", appName);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
