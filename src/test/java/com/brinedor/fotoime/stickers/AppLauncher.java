/*
 * Both activities go through the one launch helper, which turns an intent's component name into a
 * class and fully starts it. The main looper only runs when the test idles it, so each wait in
 * start() is what lets posted work run before the screen is read.
 */
package com.brinedor.fotoime.stickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: the Application from the manifest, then the launcher activity;
 * lets the splash pass, follows it to the next screen, prints what that screen shows and saves a
 * picture of it as target/main-screen.png. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the paused looper's clock by three seconds, running every message posted with a
        // delay inside that window, so splash work scheduled that soon happens before its started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // If the splash started nothing, this intent is null and launch fails on getComponent().
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        // Twenty rounds of 100 ms real sleep give other threads about two seconds to post results;
        // idle() then runs what they posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + main.getClass().getSimpleName());
        // Item views are children of the RecyclerView's first child, not of the RecyclerView
        // itself.
        ViewGroup grid = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recyclerview_main)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TextView button = item.findViewById(R.id.btn_active);
            if (button != null) {
                System.out.println("[" + button.getText() + "]");
            } else {
                // An item without the button is read as a theme card; a missing icon or name view
                // would throw here.
                String badge = item.findViewById(R.id.iv_theme_item_ad_icon).getVisibility() == View.VISIBLE ? "ad" : "download";
                System.out.println("Theme: " + ((TextView) item.findViewById(R.id.tv_theme_item_name)).getText() + " (" + badge + " badge)");
            }
        }
        View screen = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the component is not an Activity; setup()
        // takes the activity through create, start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
