/* Stand-in for the Du ad SDK's native ad listener (an ad service, not rebuilt here). */
package com.duapps.ad;

public interface c_2 {
    /** The load failed. */
    void a(DuNativeAd nativeAd, a_2 adError);

    /** The ad loaded. */
    void a(DuNativeAd nativeAd);

    /** The ad was clicked. */
    void b(DuNativeAd nativeAd);
}
