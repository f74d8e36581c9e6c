/*
 * Robolectric tests drive MapControlActivity as the user reaches it: each test calls open() from
 * MapScreenTest, which connects the simulated drone link, and then taps views or sends touch
 * events. Each test checks what the screen shows and the control frames FHNetSDK took in, usually
 * a bit in byte 9 sent as a pulse of about one second. Some tests set static FHNetSDK fields
 * (droneLat, battery, gpsFine) to change what the simulated drone reports, and one of them puts
 * its value back in a finally block. The qualifiers give every test the same landscape 800x480 dp
 * screen.
 */
package com.welterix.technolog.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.bellaRex.GXWiFiManager;
import com.fh.lib.FHNetSDK;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.map.MyAmapMapView;
import com.milerix.AlbumSelectActivity;
import com.milerix.DroneLink;
import com.milerix.EyeViewActivity;
import com.milerix.HomeActivity;
import com.util.LoadingButton;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MapControlActivityTest extends MapScreenTest {
    /**
     * Lets at least ms pass on the main looper's clock: each round of await idles the looper for
     * 15 ms, so delayed tasks that fall due in that span run before this returns.
     */
    private static void run(long ms) throws InterruptedException {
        // The end time is read once, before the wait starts, so the lambda compares against a
        // fixed target and not a moving one.
        long end = SystemClock.uptimeMillis() + ms;
        await(() -> SystemClock.uptimeMillis() >= end);
    }

    /**
     * Through assertPulse this passes only if the bit stayed set for more than 800 and less than
     * 1300 ms, e.g. 1000 ms of a held command.
     */
    private static void assertHeldOneSecond(int index, int mask) throws InterruptedException {
        assertPulse(index, mask, 1000);
    }

    /**
     * Casts to TextView, so the id must name a TextView or an ImageView-based call would throw
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Drags the confirmation's thumb to the end. */
    private void slide() throws InterruptedException {
        View slide = screen.findViewById(R.id.slideview);
        // Before layout the width is 0, and the move would end where the touch began, so the thumb
        // would never reach the end.
        await(() -> slide.getWidth() > 0);
        // Down near the left edge, a move to the full width, then up at the same x: one drag
        // across the whole track.
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slide.getWidth(), 1, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slide.getWidth(), 1, 0));
    }

    /** Opens the settings bar on the tab whose title has this id. */
    private View settings(int tabTitle) {
        // The home_setting tap opens the settings popup, and popup() returns the latest popup
        // window. The tab's click is taken by the title's parent, not by the title view itself.
        tap(R.string.home_setting);
        View bar = popup().getContentView();
        ((View) bar.findViewById(tabTitle).getParent()).performClick();
        return bar;
    }

    private void unlock() throws InterruptedException {
        // Unlocking is sent as bit 0x04 of byte 9 for about a second. Armed turning to 1 is the
        // drone's answer to that pulse, so callers can rely on an armed drone afterwards.
        screen.findViewById(R.id.lock).performClick();
        assertHeldOneSecond(9, 0x04);
        await(() -> FHNetSDK.getArmed() == 1);
    }

    @Test
    public void telemetryFillsThePanel() throws Exception {
        open();
        // Telemetry fills the views asynchronously after the link connects, so the test waits for
        // both battery and latitude to be non-empty before reading any value.
        await(() -> text(R.id.battery_parameter).length() > 0 && text(R.id.latitude_parameter).length() > 0);
        assertEquals("12", text(R.id.satellite_count_parameter));
        assertEquals("90%", text(R.id.battery_parameter));
        // A reading of 90% selects the 80 drawable, so the icon shows a coarser step than the
        // percentage.
        assertEquals(R.drawable.electric_quantity_80, drawable(screen.findViewById(R.id.battery_iv)));
        assertEquals("0", text(R.id.roll_parameter));
        assertEquals("22.5431", text(R.id.latitude_parameter));
        assertEquals("0.0m", text(R.id.altitude_parameter));
        ImageView wifi = screen.findViewById(R.id.wifi_signal_level_iv);
        // A stronger signal set on the shadow WifiManager must reach the icon, whose level becomes
        // 5 for -40 dBm.
        shadowOf(((android.net.wifi.WifiManager) screen.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setRssi(-40);
        await(() -> wifi.getDrawable().getLevel() == 5);
    }

    @Test
    public void unlockTakeOffLandAndLock() throws Exception {
        open();
        unlock();
        await(() -> drawable(screen.findViewById(R.id.lock)) == R.drawable.unlocken);
        // After the unlock the lock icon turns to unlocken; the take-off button then asks for
        // confirmation with the is_take_off title before anything is sent.
        screen.findViewById(R.id.start_and_stop).performClick();
        assertEquals(screen.getString(R.string.is_take_off), text(cn.idrone.R.id.title));
        slide();
        // Take-off is bit 0x08. Armed reads 2 once the drone is flying; later, landing (0x10)
        // brings it back to 1 and lock (0x04) to the locked icon.
        assertHeldOneSecond(9, 0x08);
        await(() -> drawable(screen.findViewById(R.id.start_and_stop)) == R.drawable.gx_landing_selector);
        assertEquals(2, FHNetSDK.getArmed());
        View rudder = screen.findViewById(R.id.gx_rudder);
        rudder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 320, 0)); // the right stick
        rudder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 600, 240, 0)); // full forward
        // The horizontal speed shown is what the simulated drone reports while the stick is held
        // at full forward.
        await(() -> text(R.id.speed_h_parameter).equals("7.9m/s"));
        rudder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 600, 240, 0));
        screen.findViewById(R.id.start_and_stop).performClick();
        assertEquals(screen.getString(R.string.is_land), text(cn.idrone.R.id.title));
        slide();
        assertHeldOneSecond(9, 0x10);
        await(() -> FHNetSDK.getArmed() == 1);
        screen.findViewById(R.id.lock).performClick();
        assertHeldOneSecond(9, 0x04);
        await(() -> drawable(screen.findViewById(R.id.lock)) == R.drawable.unlock_selector);
    }

    @Test
    public void returnHomeAfterTheSlide() throws Exception {
        open();
        unlock();
        // Moving the drone's latitude away from 22.5431 lets the test see it come back once the
        // return-home command (bit 0x20) is sent.
        FHNetSDK.droneLat = 22.55;
        tap(R.string.layout_map_return_home);
        assertEquals(screen.getString(R.string.is_course_reversal), text(cn.idrone.R.id.title));
        slide();
        // Confirming the slide hides the left popup before the pulse is checked.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_left_popup).getVisibility());
        assertHeldOneSecond(9, 0x20);
        await(() -> text(R.id.latitude_parameter).equals("22.5431"));
    }

    @Test
    public void emergencyStopAfterAHold() throws Exception {
        open();
        unlock();
        View stop = screen.findViewById(R.id.emergency_stop);
        assertEquals(View.VISIBLE, stop.getVisibility()); // shown with the sticks, which are on at start
        // Three presses: a 300 ms hold released early, a press cancelled at once, and a 650 ms
        // hold. Only the last must send bit 0x40, so the required hold lies above 300 and at most
        // 650 ms.
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        run(300);
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The 700 ms wait after the release gives any delayed stop the time to fire, so the
        // assertFalse below means it was really dropped.
        run(700);
        assertFalse(bit(9, 0x40)); // let go too early
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A cancel ends the touch the same way as an early release: no stop is sent.
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0)); // the touch is taken away
        run(700);
        assertFalse(bit(9, 0x40));
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        run(650);
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The stop shows its toast on release, then pulses 0x40 for about a second and leaves the
        // drone disarmed (0).
        assertEquals("Emergency stop!", toast());
        assertHeldOneSecond(9, 0x40);
        assertEquals(0, FHNetSDK.getArmed());
    }

    @Test
    public void photoAndRecordInThreeMinuteSegments() throws Exception {
        open();
        // The photo is written as one file under WiFiUFO/UFO_Photo on external storage.
        screen.findViewById(R.id.take_photo).performClick();
        File photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        await(() -> photos.list() != null && photos.list().length == 1);
        ((LoadingButton) screen.findViewById(R.id.record)).getChildAt(0).performClick();
        assertTrue(screen.getRecordingFlag());
        // Recording waits for more than ten frames before the looper jumps three minutes, so the
        // segment has content to save.
        await(() -> FHNetSDK.getFrameCount() > 10);
        // Three minutes of looper time close the segment: the flag drops and exactly one .mp4
        // appears under WiFiUFO/UFO_Video. Two seconds later the next segment has begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertFalse(screen.getRecordingFlag());
        File videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
        await(() -> videos.list((d, n) -> n.endsWith(".mp4")).length == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.getRecordingFlag()); // the next segment
    }

    /** The transmitter's record buttons arrive on its receiving thread. */
    @Test
    public void remoteRecordButtonsReachTheRecordButtonOnTheUiThread() throws Exception {
        // Each callback runs on its own thread and is joined before the check. The flag is still
        // false just after the join, so the change is posted to the main looper and takes effect
        // only when await idles it.
        open();
        Thread start = new Thread(screen::remoteStartRecordCallback);
        start.start();
        start.join();
        assertFalse(screen.getRecordingFlag());
        await(() -> screen.getRecordingFlag());
        Thread stop = new Thread(screen::remoteStopRecordCallback);
        stop.start();
        stop.join();
        await(() -> !screen.getRecordingFlag());
    }

    @Test
    public void mapBesideTheVideo() throws Exception {
        open();
        View map = mapView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        ((LoadingButton) screen.findViewById(R.id.show_map)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(width, map.getLayoutParams().width);
        ViewGroup arrows = (ViewGroup) map;
        // The last child of the map view is the shrink arrow. It sets both the map and the video
        // surface to width / 2, with integer division, e.g. 1600 px gives 800 each.
        arrows.getChildAt(arrows.getChildCount() - 1).performClick(); // shrink
        assertEquals(width / 2, map.getLayoutParams().width);
        assertEquals(width / 2, screen.findViewById(R.id.surfaceView1).getLayoutParams().width);
        ImageView scale = screen.findViewById(R.id.map_scale);
        // map_scale switches between full and half width, and its icon shows the opposite action:
        // map_shrink while the map is full.
        scale.performClick(); // enlarge
        assertEquals(width, map.getLayoutParams().width);
        assertEquals(R.drawable.map_shrink, drawable(scale));
        scale.performClick();
        assertEquals(width / 2, map.getLayoutParams().width);
        assertEquals(R.drawable.map_enlarge, drawable(scale));
        View bar = settings(R.id.setting_title_map);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.setting_toolbar_content_map).getVisibility());
        // The map tab's satellite choice sets the AMap type on the map shown, which here is the
        // AMap view.
        bar.findViewById(R.id.setting_satellite_map).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, ((MyAmapMapView) map).getMap().getMapType());
        ((LoadingButton) screen.findViewById(R.id.show_map)).getChildAt(0).performClick();
        assertEquals(View.GONE, map.getVisibility());
    }

    @Test
    public void waypointParametersAreKept() throws Exception {
        open();
        View bar = settings(R.id.setting_title_parameters);
        // Two height steps up give a default height of 7, while the stored SP_DEFAULT_HEIGHT is 2,
        // so the preference and the getter hold different values.
        bar.findViewById(R.id.setting_parameters_default_height_add).performClick();
        bar.findViewById(R.id.setting_parameters_default_height_add).performClick();
        // Speed goes up one step and down two. The second reduce leaves it at 1, its minimum.
        bar.findViewById(R.id.setting_parameters_speed_add).performClick();
        bar.findViewById(R.id.setting_parameters_speed_reduce).performClick();
        bar.findViewById(R.id.setting_parameters_speed_reduce).performClick(); // stays at the minimum
        assertEquals(7, screen.getDefaultHeight());
        assertEquals(1, screen.getSpeed());
        assertEquals(2, screen.getSharedPreferences("WAYPOINT_SETTING_PREFERENCE_FILE_NAME", 0).getInt("SP_DEFAULT_HEIGHT", -1));
    }

    @Test
    public void cameraResolutionRestartsTheStream() throws Exception {
        open();
        assertTrue(FHNetSDK.isHD720());
        View bar = settings(R.id.setting_title_camera);
        // Choosing 960P shows a dialog and stops the stream. The test waits until the dialog is
        // gone, then expects the stream to play again in the new mode (no longer HD720).
        bar.findViewById(R.id.video_size_960P).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> !FHNetSDK.isPlaying());
        DroneLink.await(() -> !dialog.isShowing());
        assertTrue(FHNetSDK.isPlaying());
        assertFalse(FHNetSDK.isHD720());
        // A new battery value must still reach the panel after the restart. It is put back to 90
        // in the finally block because FHNetSDK's field is static and the other tests expect 90%.
        FHNetSDK.battery = 50; // the telemetry goes on
        try {
            await(() -> text(R.id.battery_parameter).equals("50%"));
        } finally {
            FHNetSDK.battery = 90;
        }
    }

    @Test
    public void controllerTab() throws Exception {
        open();
        View bar = settings(R.id.setting_title_controller);
        // Switching the control mode changes the left stick's drawable to flywaycontrolrange.
        bar.findViewById(R.id.controll_mode_right).performClick();
        assertEquals(R.drawable.flywaycontrolrange, drawable(screen.findViewById(R.id.lw_ufo_left)));
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer on the shadow SensorManager there would be nothing to register.
        // Gravity mode on adds exactly one listener, and off removes it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        bar.findViewById(R.id.gravity_mode_on).performClick();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        bar.findViewById(R.id.gravity_mode_off).performClick();
        assertEquals(0, shadowOf(sensors).getListeners().size());
        // High speed is a level, not a pulse: bit 0x10 of byte 8 stays set in the control frames
        // until low speed is chosen.
        bar.findViewById(R.id.speed_high).performClick();
        await(() -> bit(8, 0x10));
        bar.findViewById(R.id.speed_low).performClick();
        await(() -> !bit(8, 0x10));
        // Accelerometer calibration pulses bit 0x01 of byte 9, and compass calibration pulses
        // 0x02.
        text(bar, R.string.layout_calibrate_accelerometer).performClick();
        assertHeldOneSecond(9, 0x01);
        text(bar, R.string.layout_calibrate_compass).performClick();
        assertHeldOneSecond(9, 0x02);
    }

    @Test
    public void deviceSelfTest() throws Exception {
        open();
        text(settings(R.id.setting_title_controller), R.string.layout_device_test).performClick();
        PopupWindow panel = popup();
        TextView info = panel.getContentView().findViewById(R.id.test_info_tv);
        // While the test panel is open, bit 0x02 of byte 11 is set and the panel lists the drone's
        // data, with the same 12 satellites the main panel shows. Dismissing the panel clears the
        // bit.
        await(() -> bit(11, 0x02) && info.getText().toString().contains("GpsNum: 12"));
        panel.dismiss();
        await(() -> !bit(11, 0x02));
    }

    @Test
    public void vrSplitView() throws Exception {
        open();
        // VR mode turns on split-screen playback, shows its quit button and hides the left
        // buttons; quitting undoes both.
        screen.findViewById(R.id.vr_mode).performClick();
        assertTrue(FHNetSDK.isTwoScreenPlay());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vr_mode_quit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.left_buttons).getVisibility());
        screen.findViewById(R.id.vr_mode_quit).performClick();
        assertFalse(FHNetSDK.isTwoScreenPlay());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.left_buttons).getVisibility());
    }

    @Test
    public void eyeViewOpensOverTheScreen() throws Exception {
        open();
        tap(R.string.layout_eyeview_360);
        Intent eye = shadowOf(screen).getNextStartedActivity();
        assertEquals(EyeViewActivity.class.getName(), eye.getComponent().getClassName());
        // Stopping the screen under the eye view must not finish it or start anything else. It is
        // resumed again so close() can pause, stop and destroy it.
        controller.pause().stop(); // the eye view covers it
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        controller.start().resume();
    }

    @Test
    public void backGoesHome() throws Exception {
        open();
        await(() -> text(R.id.roll_parameter).length() > 0);
        tap(R.string.back_string);
        // Back opens HomeActivity and finishes this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // controller is set to null so close() skips a second pause, stop and destroy.
        controller = null;
        LocationManager gps = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // Destroying the screen removes its listener from the LocationManager.
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty()); // follow me's listener is let go
        ((TextView) screen.findViewById(R.id.roll_parameter)).setText(""); // the closed screen is no longer fed
        run(500);
        assertEquals("", text(R.id.roll_parameter));
    }

    @Test
    public void refusals() throws Exception {
        open();
        // Requiring a strong GPS fix makes a weak one (gpsFine 0) block unlock, take-off and
        // re-enabling the sticks, each with its own toast.
        settings(R.id.setting_title_controller).findViewById(R.id.strong_gps_singnal_to_fly_on).performClick();
        FHNetSDK.gpsFine = 0;
        await(() -> !GXWiFiManager.getInstance().isGpsFine);
        screen.findViewById(R.id.lock).performClick();
        assertEquals(screen.getString(R.string.weak_gps_forbid_control), toast());
        screen.findViewById(R.id.start_and_stop).performClick();
        assertEquals(screen.getString(R.string.gps_signal_weak), toast());
        screen.findViewById(R.id.rudder_mode).performClick(); // the sticks go off
        screen.findViewById(R.id.rudder_mode).performClick(); // and may not come back on
        assertEquals(screen.getString(R.string.weak_gps_forbid_rudder), toast());
        run(300);
        // The mask tests 0x04 or 0x08, so neither an unlock nor a take-off went out during the
        // refusals.
        assertFalse(bit(9, 0x04 | 0x08));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_left_popup).getVisibility());

        // With a good fix, take-off pulses 0x08 without a confirmation slide. The album is then
        // refused while Armed is 2.
        FHNetSDK.gpsFine = 1; // with a good fix the take-off needs no slide
        await(() -> GXWiFiManager.getInstance().isGpsFine);
        unlock();
        screen.findViewById(R.id.start_and_stop).performClick();
        assertHeldOneSecond(9, 0x08);
        await(() -> GXWiFiManager.getInstance().mDroneRealTimeInformation.Armed == 2);
        tap(R.string.home_album);
        assertEquals("It's not allow to review while flying.", toast());
    }

    @Test
    public void reviewOnTheGroundOpensTheAlbumsWhoseBackComesHere() throws Exception {
        open();
        // Sets the preference the album expects, "index" 2 in "save", as home's Album button
        // leaves it.
        screen.getSharedPreferences("save", Context.MODE_PRIVATE).edit().putInt("index", 2).commit(); // left by home's Album
        tap(R.string.home_album);
        Intent albums = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), albums.getComponent().getClassName());
        AlbumSelectActivity select = Robolectric.buildActivity(AlbumSelectActivity.class, albums).setup().get();
        // Back in the album list, with a null view, starts MapControlActivity again.
        select.back(null);
        assertEquals(MapControlActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleMapOutsideChina() throws Exception {
        GoogleMap map = openOnGoogle();
        // On Google's map the drone is one marker at its latitude, 22.5431, within 1e-4.
        await(() -> map.getMarkers().size() == 1);
        assertEquals(22.5431, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        View bar = settings(R.id.setting_title_map);
        bar.findViewById(R.id.setting_hybrid_map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // Keep-drone-center moves the camera onto the marker.
        bar.findViewById(R.id.setting_keep_drone_center_yes).performClick();
        await(() -> map.getCameraPosition().target.equals(map.getMarkers().get(0).getPosition()));
        // With manual position on, a long click sets the phone's position to that spot and moves
        // the camera there.
        bar.findViewById(R.id.setting_position_manual_yes).performClick();
        LatLng spot = new LatLng(48.86, 2.34);
        map.performMapLongClick(spot);
        assertEquals(spot, screen.getPhoneGoogleLatLng());
        assertEquals(spot, map.getCameraPosition().target);
    }
}
