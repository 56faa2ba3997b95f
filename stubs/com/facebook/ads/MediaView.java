/* Stand-in for Facebook Audience Network's MediaView (an ad service, not rebuilt here): shows the ad's cover image. */
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    public void setNativeAd(NativeAd nativeAd) {
        ImageLoader.getInstance().displayImage(nativeAd.coverUrl(), this);
    }
}
