/*
 * Stand-in for Fresco's entry point (its served packages need Android native libraries that cannot
 * load on the JVM): sets up Universal Image Loader's shared loader, which SimpleDraweeView shows through.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Fresco {
    public static void initialize(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
