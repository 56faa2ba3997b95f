/*
 * Stand-in for Facebook Audience Network's NativeAd (an ad service, not rebuilt here). There is no
 * ad server: a load reports no fill (1001) on the main looper, unless a test's own call to serve()
 * gives it an ad; then the load reports loaded with that ad. Images go through Universal Image Loader.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NativeAd implements Ad {
    private static String[] served;
    private final String placementId;
    private AdListener listener;
    private String[] ad;
    private View registeredView;

    public enum MediaCacheFlag { ALL }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Gives later loads an ad to serve; a null title serves none. */
    public static void serve(String title, String body, String callToAction, String iconUrl, String coverUrl) {
        served = title == null ? null : new String[] {title, body, callToAction, iconUrl, coverUrl};
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String[] fill = served;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ad = fill;
                if (fill != null) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    /**
     * The flag is ignored here. In the real SDK it chooses which media to prefetch.
     */
    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    public String getPlacementId() {
        return placementId;
    }

    private String field(int index) {
        return ad == null ? null : ad[index];
    }

    public String getAdTitle() {
        return field(0);
    }

    public String getAdBody() {
        return field(1);
    }

    public String getAdCallToAction() {
        return field(2);
    }

    public Image getAdIcon() {
        return ad == null ? null : new Image(field(3));
    }

    String coverUrl() {
        return field(4);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        ImageLoader.getInstance().displayImage(image.getUrl(), imageView);
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        listener = null;
        ad = null;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
