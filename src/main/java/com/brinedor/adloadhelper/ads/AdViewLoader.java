package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.brinedor.adloadhelper.nativead.NativeAdBase;
import com.brinedor.fotoime.stickers.ads.AdNetworkAdapter;

import org.json.JSONObject;

/**
 * A view that loads the native ad slot of a placement, with the settings the ad config gives it,
 * and shows it through the adapter's ad layout once it has loaded.
 */
public class AdViewLoader extends FrameLayout {
    private final AdNetworkAdapter adapter;
    private final AdLoadListener listener;
    private final NativeAdBase ad;

    public AdViewLoader(Context context, AdNetworkAdapter adapter, String adViewId, AdLoadListener listener) {
        super(context);
        this.adapter = adapter;
        this.listener = listener;
        AdConfigLoader.AdConfig config = AdConfigLoader.getInstance().getAdConfig(adViewId);
        // A placement absent from the config still gets a slot, built from the defaults: adType 0,
        // interval 0, no media caching, not Facebook-only.
        if (config == null) {
            config = new AdConfigLoader.AdConfig(new JSONObject());
        }
        // createAd gives null for an adType it does not handle, such as 3. The view then never
        // loads and stays empty.
        ad = NativeAdBase.createAd(context, config.adType, new SlotListener(), adViewId,
                config.reloadInterval, config.cacheAllMedia, config.onlyFb);
        if (ad != null) {
            ad.loadAd();
        }
    }

    public boolean getIsLoadSuccessed() {
        return ad != null && ad.isLoaded();
    }

    /** Loads again when the slot's rules say it is time. */
    public void refresh() {
        // The order matters. A true isTimeToReload restarts the slot's timer, and short-circuiting
        // stops that call from using up its turn when shouldReplace is false.
        if (ad != null && ad.shouldReplace() && ad.isTimeToReload()) {
            ad.loadAd();
        }
    }

    private class SlotListener implements AdLoadListener {
        @Override
        public void onAdLoaded(NativeAdBase loaded) {
            adapter.showAd(loaded);
            // The adapter is added once; later loads only refill it. Adding a view that already
            // has a parent throws.
            if (adapter.getParent() == null) {
                addView(adapter);
            }
            listener.onAdLoaded(loaded);
        }

        @Override
        public void onAdError(NativeAdBase failed) {
            // Failures go out as onAdFailed, which by default forwards to onAdError.
            listener.onAdFailed(failed);
        }

        @Override
        public void onAdClicked(NativeAdBase clicked) {
            listener.onAdClicked(clicked);
        }
    }
}
