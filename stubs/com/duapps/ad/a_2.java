/* Stand-in for the Du ad SDK's ad error (an ad service, not rebuilt here). */
package com.duapps.ad;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** The error message. */
    public String a() {
        return message;
    }
}
