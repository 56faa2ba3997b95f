/*
 * Inflates the app's native ad layout into a vertical view, then fills it from a loaded slot by
 * setting the title, body and button texts and letting the slot draw its icon and media.
 */
package com.brinedor.fotoime.stickers.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.nativead.NativeAdBase;
import com.brinedor.fotoime.stickers.R;

/** The app's native ad view: title, body, icon, media and button, filled from a loaded ad slot. */
public class AdNetworkAdapter extends LinearLayout {
    public AdNetworkAdapter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.foto_native_ad, this, true);
    }

    public void showAd(NativeAdBase ad) {
        ((TextView) findViewById(R.id.foto_ad_title)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.foto_ad_body)).setText(ad.getBodyText());
        ((Button) findViewById(R.id.foto_ad_button)).setText(ad.getButtonText());
        // The slot draws into the icon and media views itself; registerView comes last, on the
        // filled view, and the ad tests show that a click on this view then reaches the load
        // listener.
        ad.displayIcon(findViewById(R.id.foto_ad_icon));
        ad.displayMedia(findViewById(R.id.foto_ad_media));
        ad.registerView(this);
    }
}

