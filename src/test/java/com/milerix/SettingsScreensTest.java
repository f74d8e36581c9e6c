/*
 * Drives the settings, help and drone WiFi screens under Robolectric in an 800x480 landscape
 * setup, reaching each one the way a user would: from the home screen that AppStart.run builds, or
 * from a gxSelectUFOActivity opened directly. Navigation goes through click and backKey, which
 * both hand off to next. next checks that the old screen finished and then opens the Intent it
 * started. Every controller opened is kept so close can tear it down afterwards. reset clears
 * static state in DroneLink, SettingActivity and StringsFollowLanguage before each test, so one
 * test's leftovers cannot change the next.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fh.lib.FHNetSDK;
import com.util.language.StringsFollowLanguage;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, help and the drone's WiFi settings, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class SettingsScreensTest {
    /**
     * Every controller started through open, in opening order; close takes each one through pause,
     * stop and destroy, including screens that already finished during the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs before each test: the statics cleared here live across tests in the same JVM, so a
     * previous connection, SettingActivity.returnActivityFlag value or language table would
     * otherwise carry over.
     */
    @Before
    public void reset() throws Exception {
        DroneLink.reset();
        SettingActivity.returnActivityFlag = null;
        StringsFollowLanguage.stringCustom = null; // an earlier test's table, kept in static state
        // initLanguage runs only after the table is nulled, so the strings are read again for this
        // test's configuration; this is what lets the fr qualifier in
        // settingsLabelsFollowTheLanguage take effect.
        StringsFollowLanguage.initLanguage(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened)
            controller.pause().stop().destroy();
    }

    /**
     * Starts the screen through AppStart.start rather than Robolectric directly, and records the
     * controller so it is destroyed after the test.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = AppStart.start(intent);
        opened.add(controller);
        return controller.get();
    }

    /**
     * Shared last step of every navigation: idling the main looper first lets posted work such as
     * finish() run, then the old screen must be finishing, and the Intent it started, read from
     * Robolectric's shadow, is opened as the new screen.
     */
    private Activity next(Activity screen) throws Exception {
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        return open(shadowOf(screen).getNextStartedActivity());
    }

    /** Clicks the view and opens the screen it starts. */
    private Activity click(Activity screen, int id) throws Exception {
        // performClick runs the listener synchronously; anything it posts to the main looper is
        // flushed by next.
        screen.findViewById(id).performClick();
        return next(screen);
    }

    /**
     * Sends a down and up pair because Activity back handling acts on the key up that follows a
     * tracked down; a lone down would not leave the screen.
     */
    private Activity backKey(Activity screen) throws Exception {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return next(screen);
    }

    /**
     * Opens the flight screen directly with an explicit Intent, skipping home; the cast holds
     * because the Intent names gxSelectUFOActivity.
     */
    private gxSelectUFOActivity flightScreen() throws Exception {
        return (gxSelectUFOActivity) open(new Intent(RuntimeEnvironment.getApplication(), gxSelectUFOActivity.class));
    }

    /**
     * Works for any TextView, including EditText; a view of another type throws
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void settingsSwitchesAreKeptAndReadByTheFlightScreen() throws Exception {
        // Settings is reached from the flight screen here, so its back button later lands on a new
        // gxSelectUFOActivity.
        Activity settings = click(flightScreen(), R.id.ufo_setting);
        // Each switch is tapped once, flipping it from its starting state.
        for (int id : new int[]{R.id.lw_auto_saveImage, R.id.lw_manual_image, R.id.lw_replacement_hand_image,
                R.id.hd_preview_switch, R.id.two_screen_setting_switch})
            settings.findViewById(id).performClick();
        ((Spinner) settings.findViewById(R.id.video_resolution_spinner)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.photo_resolution_spinner)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper; idling lets them store the
        // chosen ratios before the preferences are read.
        ShadowLooper.idleMainLooper();
        int[] saved = new MySharedPreferences(settings).Get_Date();
        assertEquals(2, saved[0]); // auto-save trims: on (1) at first, a tap makes it off
        assertEquals(1, saved[1]);
        // Both spinners were moved to position 1 and both stored ratios read back as 1, so the
        // position is what gets stored.
        assertEquals(1, MySharedPreferences2.getInstance().getVideoResolutionRatio(0));
        assertEquals(1, MySharedPreferences2.getInstance().getPhotoResolutionRatio(0));

        // hand_flag is read on the recreated flight screen, so its value has to come from stored
        // settings rather than from the screen that opened settings.
        gxSelectUFOActivity flight = (gxSelectUFOActivity) click(settings, R.id.lw_setting_back);
        assertEquals(1, flight.hand_flag);
        // Awaiting the first serial frame waits until the connection has configured the SDK; then
        // the two-screen switch that was turned on reads true and the tapped HD preview switch
        // reads as not HD720.
        DroneLink.connect(flight, DroneLink.FH_W90_GATEWAY, "FH_UFO_334455");
        DroneLink.await(() -> FHNetSDK.getSerialFrames().size() > 0);
        assertTrue(FHNetSDK.isTwoScreenPlay());
        assertFalse(FHNetSDK.isHD720());
    }

    @Test
    public void resetTrimsThroughItsDialog() throws Exception {
        // Seeds stored values before any screen opens so the flight screen reads them on creation:
        // index 0 is 1 (auto-save on) and the last three are 40 each.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).Save_Date(1, 0, 40, 40, 40);
        gxSelectUFOActivity flight = flightScreen();
        // A stored 40 comes back as -8 from getRudderLeavl, so the flight screen converts stored
        // trims instead of using them raw; after the reset all three getters read 0.
        assertEquals(-8, flight.getRudderLeavl());
        Activity settings = click(flight, R.id.ufo_setting);

        // The first dialog is answered with its negative button, which must leave the stored trims
        // alone, so index 3 still reads 40.
        settings.findViewById(R.id.lw_clean_parameters).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(40, new MySharedPreferences(settings).Get_Date()[3]);
        // The reset switch opens a second dialog; its neutral button is the one that resets, as
        // the zeros read on the flight screen below show.
        settings.findViewById(R.id.reset_parameters_switch).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        flight = (gxSelectUFOActivity) click(settings, R.id.lw_setting_back);
        assertEquals(0, flight.getRudderLeavl());
        assertEquals(0, flight.getRudderLLeavl());
        assertEquals(0, flight.getRudderVertical());
        // After the reset, index 0 reads 1 again, the auto-save value it was seeded with.
        assertEquals(1, new MySharedPreferences(flight).Get_Date()[0]);
    }

    @Test
    @Config(qualifiers = "fr-w800dp-h480dp-land")
    public void settingsLabelsFollowTheLanguage() throws Exception {
        // The qualifier adds the fr locale to the 800x480 landscape setup, and the labels must
        // equal the French strings exactly.
        Activity settings = click(AppStart.run(), R.id.home_setting);
        assertEquals("Sauvegarde auto du trim", text(settings, R.id.auto_save_text));
        assertEquals("Mode droitier", text(settings, R.id.right_hand_text));
    }

    /** Back, by button or key, returns to the screen settings and help were opened from. */
    @Test
    public void backGoesWhereTheScreenWasOpenedFrom() throws Exception {
        // The loop makes two flight-to-settings round trips, so a settings screen opened from an
        // already recreated flight screen must still return there and not to home.
        assertEquals(HomeActivity.class, backKey(click(AppStart.run(), R.id.home_setting)).getClass());
        Activity flight = flightScreen();
        for (int i = 0; i < 2; i++)
            flight = click(click(flight, R.id.ufo_setting), R.id.lw_setting_back);
        assertEquals(gxSelectUFOActivity.class, flight.getClass());
        assertEquals(gxSelectUFOActivity.class, click(click(flight, R.id.ufo_help), R.id.help_back).getClass());
        assertEquals(HomeActivity.class, backKey(click(AppStart.run(), R.id.home_help)).getClass());
    }

    // ------------------------------------------------------------------ help

    private static void touch(View arrow) {
        // Sends only an ACTION_DOWN at (0,0) with equal down and event times, with no ACTION_UP,
        // so the arrow must act on the down itself.
        long now = SystemClock.uptimeMillis();
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void helpShowsThePagesOfTheSavedLanguage() throws Exception {
        Activity home = AppStart.run();
        // Language switch 0 is saved before help opens, because the page is chosen when help is
        // created; the page shown must then match help_info0_cn at pixel (5,5).
        new MySharedPreferences(home).saveLanguageSwitch(0);
        Activity help = click(home, R.id.home_help);
        ViewFlow pages = help.findViewById(R.id.viewflow);
        assertEquals(1, pages.getAdapter().getCount()); // this APP has one help page
        // With one page, touching the next arrow leaves the selection at 0 instead of moving past
        // the end.
        touch(help.findViewById(R.id.next_produce));
        assertEquals(0, pages.getSelectedItemPosition());

        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getSelectedView().findViewById(R.id.imgView)).getDrawable()).getBitmap();
        Bitmap chinese = com.ralmerex.BitmapUtil.readBitMap(help, test.leo.com.resource_module.R.drawable.help_info0_cn);
        assertEquals(chinese.getPixel(5, 5), page.getPixel(5, 5));
        View dots = help.findViewById(R.id.viewflowindic); // one dot, filled for the page shown
        // Renders the indicator into an offscreen ARGB_8888 bitmap; the NATIVE graphics mode on
        // the class makes Canvas drawing produce real pixels, and the view must already be laid
        // out, since createBitmap rejects a zero width or height.
        Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(dots.getWidth() / 2, dots.getHeight() / 2));
    }

    // ------------------------------------------------------------------ the drone's WiFi

    private static void type(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.edit_wifi_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_wifi_password)).setText(password);
    }

    @Test
    public void droneWifiNameAndPasswordAreKeptForTheNextLogin() throws Exception {
        // The name field opens filled with the SSID that FHNetSDK reports for
        // gxSelectUFOActivity.userID.
        Activity wifi = click(AppStart.run(), R.id.home_wifi);
        assertEquals(FHNetSDK.getWifiSSID(gxSelectUFOActivity.userID), text(wifi, R.id.edit_wifi_name));
        type(wifi, "Drone_A", "12345678");
        // Name and password each have their own save button and their own toast, each read as the
        // latest toast right after its click.
        wifi.findViewById(R.id.save_wifi_name).performClick();
        assertEquals("Wi-Fi name saved", ShadowToast.getTextOfLatestToast());
        wifi.findViewById(R.id.save_wifi_password).performClick();
        assertEquals("Wi-Fi password saved", ShadowToast.getTextOfLatestToast());

        // Leaving through back_button and coming back from home recreates the screen, so the
        // fields show what was stored and not leftover edit text.
        wifi = click(click(wifi, R.id.back_button), R.id.home_wifi);
        assertEquals("Drone_A", text(wifi, R.id.edit_wifi_name));
        assertEquals("12345678", text(wifi, R.id.edit_wifi_password));
        // An empty password with the combined save is accepted and read back as empty below,
        // unlike the 7-character one in the next test.
        type(wifi, "Drone_B", "");
        wifi.findViewById(R.id.save_name_password).performClick();

        // The back key after a combined save returns home with the SDK logged out.
        Activity home = backKey(wifi);
        assertEquals(HomeActivity.class, home.getClass());
        assertFalse(FHNetSDK.isLoggedIn());
        wifi = click(home, R.id.home_wifi);
        assertEquals("Drone_B", text(wifi, R.id.edit_wifi_name));
        assertEquals("", text(wifi, R.id.edit_wifi_password));
    }

    @Test
    public void emptyNameAndShortPasswordAreRefused() throws Exception {
        Activity wifi = click(AppStart.run(), R.id.home_wifi);
        String password = text(wifi, R.id.edit_wifi_password);
        // An empty name with a password of 7 characters, one under the 8 minimum: both buttons
        // that save a name refuse on the name before the password is looked at.
        type(wifi, "", "1234567");
        for (int id : new int[]{R.id.save_wifi_name, R.id.save_name_password}) {
            wifi.findViewById(id).performClick();
            assertEquals("Wi-Fi name cannot be empty", ShadowToast.getTextOfLatestToast());
        }
        wifi.findViewById(R.id.save_wifi_password).performClick();
        assertEquals("Password must be at least 8 characters", ShadowToast.getTextOfLatestToast());
        // With a valid name the combined save stores the name but refuses the password, so the SDK
        // then reports Drone_C while the PSK keeps the value the field showed on opening.
        type(wifi, "Drone_C", "1234567");
        wifi.findViewById(R.id.save_name_password).performClick();
        assertEquals("Password must be at least 8 characters", ShadowToast.getTextOfLatestToast());
        assertEquals("Drone_C", FHNetSDK.getWifiSSID(gxSelectUFOActivity.userID));
        assertEquals(password, FHNetSDK.getWifiPSK(gxSelectUFOActivity.userID));
    }
}
