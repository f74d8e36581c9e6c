package com.welterix.technolog.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bellaRex.GXWiFiManager;
import com.fh.lib.FHNetSDK;
import com.google.android.gms.maps.GoogleMap;
import com.map.MyAmapMapView;
import com.map.MyGoogleMapView;
import com.milerix.AppStart;
import com.milerix.DroneLink;
import com.milerix.MyApplication;
import com.mylhyl.acp.AcpActivity;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the map screen's tests share: the screen opened as the user reaches it, and reading what the drone took in. */
public abstract class MapScreenTest {
    protected static final double PARIS_LAT = 48.85, PARIS_LON = 2.35;
    protected ActivityController<MapControlActivity> controller;
    protected MapControlActivity screen;

    @Before
    public void reset() throws Exception {
        DroneLink.reset();
    }

    @After
    public void close() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** From the app's start, home's fly button opens the screen; then the drone's WiFi connects. */
    protected void open() throws Exception {
        Activity home = AppStart.run();
        home.findViewById(R.id.home_fly).performClick();
        controller = Robolectric.buildActivity(MapControlActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        screen = controller.get();
        DroneLink.connect(screen, DroneLink.FH_W90_GATEWAY, "FH_UFO_334455");
        await(() -> GXWiFiManager.getInstance().mDroneRealTimeInformationGPS != null);
    }

    /** The phone has a fix in Paris, so the screen uses Google's map; the drone stays where it was put. */
    protected GoogleMap openOnGoogle() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent ask = shadowOf(app).getNextStartedActivity();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(PARIS_LAT, PARIS_LON));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(AcpActivity.class, ask).setup().get()
                .onRequestPermissionsResult(0, ask.getStringArrayExtra("permissions"), new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        open();
        GoogleMap[] map = new GoogleMap[1];
        ((MyGoogleMapView) mapView()).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        return map[0];
    }

    protected static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The phone's GPS reports a fix here, as the device would; it is delivered on the main looper. */
    protected void simulateFix(double lat, double lon) {
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(lat, lon));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock a little behind the real one, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        DroneLink.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
            return condition.getAsBoolean();
        });
    }

    /** The serial frames of this type (1 control, 2 phone position, 4 waypoint) the drone took in, oldest first. */
    protected static List<byte[]> frames(int type) {
        List<byte[]> found = new ArrayList<>();
        for (byte[] frame : FHNetSDK.getSerialFrames())
            if (frame[1] == type)
                found.add(frame);
        return found;
    }

    /** Whether the last control packet the drone took in has this bit in this byte. */
    protected static boolean bit(int index, int mask) {
        List<byte[]> control = frames(1);
        return !control.isEmpty() && (control.get(control.size() - 1)[index] & mask) != 0;
    }

    /** Waits for the bit to be sent, then for it to be cleared; returns how long it was held. */
    protected static long pulse(int index, int mask) throws InterruptedException {
        await(() -> bit(index, mask));
        long start = SystemClock.uptimeMillis();
        await(() -> !bit(index, mask));
        return SystemClock.uptimeMillis() - start;
    }

    /** The bit was sent, then cleared, held for about ms. */
    protected static void assertPulse(int index, int mask, long ms) throws InterruptedException {
        long held = pulse(index, mask);
        assertTrue("held " + held, held > ms - 200 && held < ms + 300);
    }

    protected View text(View root, int string) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, screen.getString(string), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps the screen's view showing this string. */
    protected void tap(int string) {
        text(screen.getWindow().getDecorView(), string).performClick();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The screen's map, AMap's or Google's. */
    protected View mapView() {
        ViewGroup root = screen.findViewById(cn.idrone.R.id.screen);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof MyAmapMapView || root.getChildAt(i) instanceof MyGoogleMapView)
                return root.getChildAt(i);
        return null;
    }
}
