// Stand-in for TakePhoto's LubanOptions (com.jph, not served by any registry): the limits of the Luban way, applied by
// the same compression.
package com.jph.takephoto.model;

public class LubanOptions {
    public int maxWidth, maxHeight, maxSize;

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public Builder setMaxWidth(int maxWidth) {
            options.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            options.maxHeight = maxHeight;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}
