// Stand-in for the ks ad network's SDK, an ad service that can't be had here. It serves only the
// ads that the host (or a test) stocked for a position id, each once, and otherwise answers no fill.
package com.kwad.sdk.api;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsLoadManager {
    public static final int ERROR_NO_FILL = 40003;
    private static final Map<String, Deque<KsDrawAd>> STOCK = new HashMap<>();

    public static void stock(String posId, KsDrawAd ad) {
        STOCK.computeIfAbsent(posId, k -> new ArrayDeque<>()).add(ad);
    }

    /**
     * Answers at once from the stock, where the ks SDK's loadDrawAd takes a KsScene and answers
     * after a request.
     */
    public static void loadDrawAd(String posId, DrawAdListener listener) {
        Deque<KsDrawAd> ads = STOCK.get(posId);
        KsDrawAd ad = ads == null ? null : ads.poll();
        if (ad == null) {
            listener.onError(ERROR_NO_FILL, "no draw ad for " + posId);
        } else {
            listener.onDrawAdLoad(Collections.singletonList(ad));
        }
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }
}
