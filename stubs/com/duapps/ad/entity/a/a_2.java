/* Stand-in for the Du ad SDK's native ad entity (an ad service, not rebuilt here). */
package com.duapps.ad.entity.a;

import android.view.View;

import com.duapps.ad.b_2;

public class a_2 {
    private final String title, body, buttonText, iconUrl, coverUrl;

    public a_2(String title, String body, String buttonText, String iconUrl, String coverUrl) {
        this.title = title;
        this.body = body;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
    }

    /** Sets the listener. */
    public void a(b_2 listener) {
    }

    /** Destroys the entity. */
    public void g() {
    }

    public String f() {
        return title;
    }

    public String e() {
        return body;
    }

    public String d() {
        return buttonText;
    }

    public String c() {
        return iconUrl;
    }

    public String b() {
        return coverUrl;
    }

    /** Registers the view for clicks. */
    public void a(View view) {
    }
}
