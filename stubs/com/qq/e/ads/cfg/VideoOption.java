// Stand-in for the gdt ad network's SDK, an ad service that can't be had here. The stand-in's
// player starts only when told to, so it keeps none of these options.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        /**
         * Ignores its argument, as every setter here does; the gdt builder keeps it.
         */
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
