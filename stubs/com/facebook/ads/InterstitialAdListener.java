/* Stand-in for Facebook Audience Network's InterstitialAdListener (an ad service, not rebuilt here). */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    /** The ad loaded. */
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
