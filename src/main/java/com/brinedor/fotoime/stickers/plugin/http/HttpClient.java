/*
 * Sends GET requests through one static AsyncHttpClient shared by all callers; PackageUtils
 * fetches APKs through it.
 */
package com.brinedor.fotoime.stickers.plugin.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The app's one shared HTTP client. */
public class HttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }
}
