/* Stand-in for the image loader under the renamed names the ad slots call: hands on to Universal Image Loader. */
package com.c.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.a.b_2;
import com.c.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    /** The shared loader. */
    public static d_2 a() {
        return INSTANCE;
    }

    /** Shows the image at url in the view. */
    public void a(String url, ImageView imageView, c_2 options) {
        ImageLoader.getInstance().displayImage(url, imageView, options.options);
    }

    /** Shows the image at url in the view, telling the listener (null for none) how it went. */
    public void a(String url, ImageView imageView, c_2 options, final a_2 listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options.options, listener == null ? null : new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.a(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.a(imageUri, view, new b_2(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.a(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.b(imageUri, view);
            }
        });
    }

    /** Cancels the pending load into the view. */
    public void a(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }
}
