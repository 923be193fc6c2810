// Stand-in for TakePhoto's CompressConfig (com.jph, not served by any registry): the longest side in pixels, the size in
// bytes, and whether the uncompressed file is kept.
package com.jph.takephoto.compress;

import com.jph.takephoto.model.LubanOptions;

public class CompressConfig {
    public int maxSize = 100 * 1024, maxPixel = 1200;
    public boolean reserveRaw = true;

    public static CompressConfig ofLuban(LubanOptions options) {
        CompressConfig config = new CompressConfig();
        config.maxSize = options.maxSize;
        config.maxPixel = Math.max(options.maxWidth, options.maxHeight);
        return config;
    }

    public CompressConfig enableReserveRaw(boolean reserveRaw) {
        this.reserveRaw = reserveRaw;
        return this;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.enableReserveRaw(reserveRaw);
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
