// Stand-in for the gdt ad network's SDK, an ad service that can't be had here. It serves only the
// ads that the host (or a test) stocked for a position id, each once, and otherwise answers no ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedAD {
    public static final int ERROR_NO_AD = 5004;
    private static final Map<String, Deque<NativeUnifiedADData>> STOCK = new HashMap<>();

    public static void stock(String posId, NativeUnifiedADData ad) {
        STOCK.computeIfAbsent(posId, k -> new ArrayDeque<>()).add(ad);
    }

    /**
     * Answers at once with at most one ad, where the gdt SDK's loadData is an instance call taking
     * a count and answering later.
     */
    public static void loadData(String posId, NativeADUnifiedListener listener) {
        Deque<NativeUnifiedADData> ads = STOCK.get(posId);
        NativeUnifiedADData ad = ads == null ? null : ads.poll();
        if (ad == null) {
            listener.onNoAD(new AdError(ERROR_NO_AD, "no ad for " + posId));
        } else {
            listener.onADLoaded(Collections.singletonList(ad));
        }
    }

    public interface NativeADUnifiedListener {
        void onADLoaded(List<NativeUnifiedADData> ads);

        void onNoAD(AdError error);
    }
}
