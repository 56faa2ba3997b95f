/*
 * Tests the theme screen and keyboard activation end to end under Robolectric: the shipped, saved
 * and fetched theme lists, leaving out installed themes, card badges, card clicks that install an
 * APK or open Google Play, the activate button with no keyboard, with a launchable one and with
 * one still to install, the tip dialog's buttons, and the logged events.
 */
package com.brinedor.fotoime.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brinedor.fotoime.stickers.plugin.utils.ThemeStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class AppJobsTest extends JobTest {
    /**
     * The start of the Google Play details URL that AppUtils.openGooglePlay builds.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=";
    /**
     * A one-entry list of type 1 with no downSort, used both as a saved file and as a fetched
     * response.
     */
    private static final String ONE_THEME = "{\"themes\": [{\"themePackageName\": \"com.example.theme.moon\","
            + " \"themeName\": \"Moon\", \"themeType\": 1, \"themePreview\": \"http://dl.themes.example/moon.png\"}]}";

    @Test
    public void firstStartShowsShippedThemesWithBadgesAndLogsEvents() {
        MainActivity main = startApp();
        assertEquals(Arrays.asList("Neon Hearts", "Galaxy", "Candy", "Ocean"), themeNames(main));
        // The card whose click installs an APK shows the ad badge; the card that opens Google Play
        // shows the download badge instead.
        View adCard = items(main).get(1), playCard = items(main).get(2);
        assertEquals(View.VISIBLE, adCard.findViewById(R.id.iv_theme_item_ad_icon).getVisibility());
        assertEquals(View.GONE, adCard.findViewById(R.id.iv_theme_item_download_icon).getVisibility());
        assertEquals(View.GONE, playCard.findViewById(R.id.iv_theme_item_ad_icon).getVisibility());
        assertEquals(View.VISIBLE, playCard.findViewById(R.id.iv_theme_item_download_icon).getVisibility());
        assertEquals(Arrays.asList("EMOJI_STICKERS_OPEN_APP", "EMOJI_STICKERS_STICKER_ID_1", "EMOJI_STICKERS_FIRST_INSTALL"), events());

        ShadowLog.clear();
        // After the log is cleared, a second main screen logs only the open and sticker id events,
        // so the first-install event comes just once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("EMOJI_STICKERS_OPEN_APP", "EMOJI_STICKERS_STICKER_ID_1"), events());
    }

    @Test
    public void leavingTheSplashEarlyOpensNoMainScreen() {
        // The splash is destroyed at once and 3 s pass, yet nothing starts, so leaving early
        // cancels the move to the main screen.
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());
    }

    @Test
    public void installedThemesAreLeftOut() {
        // An installed theme package is dropped from the list, and the rest keep their order.
        install("com.brinedor.fotoime.theme.galaxy", false);
        assertEquals(Arrays.asList("Neon Hearts", "Candy", "Ocean"), themeNames(startApp()));
    }

    @Test
    public void laterStartReadsSavedListAndUnparsableOneShowsNone() throws Exception {
        // Clearing is_first_start makes the app read the saved jsonData.txt instead of the shipped
        // list; text that does not parse shows no themes rather than the shipped ones.
        app.getSharedPreferences("com.brinedor.keyboard.pref", Context.MODE_PRIVATE).edit().putBoolean("is_first_start", false).commit();
        new ThemeStorage(app).writeFile("jsonData.txt", ONE_THEME);
        assertEquals(Collections.singletonList("Moon"), themeNames(startApp()));

        new ThemeStorage(app).writeFile("jsonData.txt", "<html>not a list</html>");
        assertEquals(Collections.emptyList(), themeNames(startApp()));
    }

    @Test
    public void remoteListReplacesThemesIsSavedAndEndsFirstStart() throws Exception {
        // A list served at this path replaces the shown one, is saved word for word as
        // jsonData.txt and clears is_first_start.
        serve("/battery/EmojiKeyboard/plugins/plugin_themes.json", ONE_THEME);
        MainActivity main = startApp();
        idleUntil(() -> themeNames(main).equals(Collections.singletonList("Moon")));
        assertEquals(ONE_THEME, new ThemeStorage(app).readFile("jsonData.txt"));
        assertFalse(app.getSharedPreferences("com.brinedor.keyboard.pref", Context.MODE_PRIVATE).getBoolean("is_first_start", true));
    }

    @Test
    public void cardClickInstallsApkOrOpensGooglePlay() throws Exception {
        serve("/battery/EmojiKeyboard/plugins/apk/neon.apk", "apk bytes");
        MainActivity main = startApp();
        items(main).get(2).performClick();
        assertEquals(PLAY + "com.brinedor.fotoime.theme.galaxy", nextStarted().getDataString());

        items(main).get(1).performClick();
        // The installer starts only after the background download ends, hence the wait for a
        // started activity.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("neon.apk"));
    }

    @Test
    public void activateOpensTipWhenNoKeyboardIsInstalledAndIgnoresADoubleTap() {
        View activate = items(startApp()).get(0).findViewById(R.id.btn_active);
        // A second tap right after the first starts nothing more, so only one tip screen opens.
        activate.performClick();
        activate.performClick();
        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(events().contains("EMOJI_STICKERS_NOT_INSTALL_KEYBOARD"));
    }

    @Test
    public void activateStartsLaunchableKeyboardWithThisPlugin() {
        // With a launchable keyboard installed, activate starts it with this app's package as the
        // sticker_package extra.
        install("com.brinedor.fotoime.keyboard", true);
        items(startApp()).get(0).findViewById(R.id.btn_active).performClick();
        Intent keyboard = nextStarted();
        assertEquals("com.brinedor.fotoime.keyboard", keyboard.getComponent().getPackageName());
        assertEquals(app.getPackageName(), keyboard.getStringExtra("sticker_package"));
    }

    @Test
    public void activateWithUnlaunchableKeyboardOpensInstallPageThenStartsIt() {
        install("com.brinedor.emojikeyboard", false);
        items(startApp()).get(0).findViewById(R.id.btn_active).performClick();
        // A keyboard that is installed but cannot be launched sends the user to its Google Play
        // page; once it becomes launchable, the app starts it within the 500 ms the looper is run.
        assertEquals(PLAY + "com.brinedor.emojikeyboard", nextStarted().getDataString());
        install("com.brinedor.emojikeyboard", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("com.brinedor.emojikeyboard", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void tipDialogButtonsLogAndCloseAndGetItNowOpensGooglePlay() {
        KeyboardPipInfoWindowActivity tip = Robolectric.buildActivity(KeyboardPipInfoWindowActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Get it now opens the emoji keyboard's Google Play page, logs its event and finishes the
        // tip; not now logs the cancel event and finishes; dismissing the dialog any other way
        // also finishes it.
        dialog.findViewById(R.id.foto_keyboard_pip_get_it_now).performClick();
        assertTrue(tip.isFinishing());
        assertEquals(PLAY + "com.brinedor.emojikeyboard", nextStarted().getDataString());
        assertTrue(events().contains("GO_GOOGLEPLAY_DOWNLOAD"));

        tip = Robolectric.buildActivity(KeyboardPipInfoWindowActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.foto_keyboard_pip_not_now).performClick();
        assertTrue(tip.isFinishing());
        assertTrue(events().contains("CANCEL_GOOGLEPLAY_DOWNLOAD"));

        tip = Robolectric.buildActivity(KeyboardPipInfoWindowActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isFinishing());
    }
}
