/* Stand-in for Fresco's SimpleDraweeView (see Fresco): an ImageView that shows its URI through Universal Image Loader. */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), this);
    }
}
