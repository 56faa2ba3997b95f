/* Stand-in for the image loader's loading listener under its renamed name. */
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b_2;

public interface a_2 {
    /** Loading started. */
    void a(String imageUri, View view);

    /** Loading failed. */
    void a(String imageUri, View view, b_2 failReason);

    /** Loading completed. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** Loading was cancelled. */
    void b(String imageUri, View view);
}
