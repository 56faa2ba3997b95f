/* Stand-in for the image loader's display options under their renamed names: wraps Universal Image Loader's. */
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Caches in memory. */
        public a_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Caches on disk. */
        public a_2 b(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** Builds the options. */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
