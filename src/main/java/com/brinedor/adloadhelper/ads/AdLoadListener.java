package com.brinedor.adloadhelper.ads;

import com.brinedor.adloadhelper.nativead.NativeAdBase;

public interface AdLoadListener {
    void onAdLoaded(NativeAdBase ad);

    void onAdError(NativeAdBase ad);

    void onAdClicked(NativeAdBase ad);

    /** The slots report a failure under this name. */
    default void onAdFailed(NativeAdBase ad) {
        // Implementers need only onAdError; a failure reported through onAdFailed ends up there.
        onAdError(ad);
    }
}
