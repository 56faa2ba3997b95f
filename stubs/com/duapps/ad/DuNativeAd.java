/*
 * Stand-in for the Du ad SDK's native ad (an ad service, not rebuilt here). There is no ad server:
 * a load reports no fill on the main looper, unless a test's own call to serve() gives it an ad;
 * then the load reports loaded with that ad.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private static String[] served;
    private c_2 listener;
    private String[] ad;

    public DuNativeAd(Context context, int placementId, int cacheSize) {
    }

    /** Gives later loads an ad to serve; a null title serves none. */
    public static void serve(String title, String body, String buttonText, String iconUrl, String coverUrl) {
        served = title == null ? null : new String[] {title, body, buttonText, iconUrl, coverUrl};
    }

    /** Sets the listener. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Clears the last ad before a new load. */
    public void a() {
        ad = null;
    }

    /** Loads an ad. */
    public void d() {
        final String[] fill = served;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ad = fill;
                if (fill != null) {
                    listener.a(DuNativeAd.this);
                } else {
                    listener.a(DuNativeAd.this, new a_2("no fill"));
                }
            }
        });
    }

    /** Releases the ad. */
    public void c() {
        ad = null;
    }

    /** Releases the ad's resources. */
    public void e() {
        listener = null;
    }

    private String field(int index) {
        return ad == null ? null : ad[index];
    }

    /** The title. */
    public String f() {
        return field(0);
    }

    /** The body text. */
    public String g() {
        return field(1);
    }

    /** The icon URL. */
    public String h() {
        return field(3);
    }

    /** The cover image URL. */
    public String i() {
        return field(4);
    }

    /** The button text. */
    public String j() {
        return field(2);
    }

    /** Registers the view for clicks. */
    public void a(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b(DuNativeAd.this);
                }
            }
        });
    }
}
