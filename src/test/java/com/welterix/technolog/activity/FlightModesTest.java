/*
 * Drives the map screen's flight-mode popup on Google Maps and AMap and checks what reaches the
 * drone through FHNetSDK: waypoint missions, follow me, orbit, and the toasts that refuse bad
 * input. Opening the screen, taps by string id, popups, location fixes, recorded frames and the
 * bit and pulse checks are inherited from MapScreenTest, and all tests work on its screen field. A
 * test usually opens the map, picks a mode through mode, adds points by map clicks or a drawn
 * line, taps start, then waits on frames or flag bits. The drone's position is the static
 * FHNetSDK.droneLat and droneLon, which tests set and zero to give or take away its fix.
 */
package com.welterix.technolog.activity;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.bellaRex.GXWiFiManager;
import com.fh.lib.FHNetSDK;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.milerix.DroneLink;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.util.UtilLatLng;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FlightModesTest extends MapScreenTest {
    /** Google's map, with the drone in Paris beside the phone. */
    private GoogleMap openInParis() throws Exception {
        // Set before opening so the screen starts with a drone fix in Paris.
        FHNetSDK.droneLat = PARIS_LAT;
        FHNetSDK.droneLon = PARIS_LON;
        return openOnGoogle();
    }

    /** Opens the flight-mode popup and taps the mode with this id, or "cancel". */
    private PopupWindow mode(int id) {
        // The same tap opens the popup each time; cancel is found by its text through
        // text(content, id) and every mode by view id, so id is either a string resource or a view
        // id.
        tap(R.string.layout_map_fly_mode);
        PopupWindow popup = popup();
        View content = popup.getContentView();
        (id == R.string.cancel_string ? text(content, id) : content.findViewById(id)).performClick();
        // Returned so callers can check that the tap closed it.
        return popup;
    }

    /**
     * Linear search by title; waypoint markers are titled with their number from 1, and null means
     * no marker has that title.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers())
            if (title.equals(marker.getTitle()))
                return marker;
        return null;
    }

    /**
     * Element 0 of each point the drone took in is its index; null if that index never arrived.
     */
    private static int[] point(int index) {
        for (int[] p : FHNetSDK.getWayPoints())
            if (p[0] == index)
                return p;
        return null;
    }

    /** The drone took in the point with this index, at this place (degrees times 1e7) and height. */
    private void assertPoint(int index, double lat, double lon, int height) {
        // Places are stored as degrees times 1e7 cut to an int, so 22.5432 becomes 225432000, with
        // 2 units (2e-7 degrees) of slack for projection rounding; height and speed are stored
        // times ten, so 5 m is 50, and stay time as it is.
        int[] p = point(index);
        assertEquals((int) (lon * 1e7), p[1], 2);
        assertEquals((int) (lat * 1e7), p[2], 2);
        assertEquals(height * 10, p[3]);
        assertEquals(screen.getSpeed() * 10, p[4]);
        assertEquals(screen.getStayTime(), p[5]);
    }

    private void stroke(View view, int action, Point at) {
        // Every event of a stroke has down and event time 0, so only the action and the position
        // change along it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
    }

    @Test
    public void waypointMissionOnGoogle() throws Exception {
        GoogleMap map = openInParis();
        PopupWindow popup = mode(R.id.waypoint_mode);
        // Picking a mode closes the popup.
        assertFalse(popup.isShowing());
        View view = mapView();
        assertEquals(View.VISIBLE, view.getVisibility());
        simulateFix(PARIS_LAT, PARIS_LON); // the camera goes to the phone
        map.performMapClick(new LatLng(PARIS_LAT + 1e-4, PARIS_LON)); // 11 m north
        map.performMapClick(new LatLng(PARIS_LAT + 2e-4, PARIS_LON));

        // choose_paint opens a second popup whose first child picks the line tool; the stroke
        // below then adds points.
        screen.findViewById(R.id.choose_paint).performClick();
        ((ViewGroup) popup().getContentView()).getChildAt(0).performClick(); // line
        // Screen points are turned into LatLng with the map's own projection, so the expected
        // third and fourth points are exactly the stroke's two ends.
        Point centre = new Point(view.getWidth() / 2, view.getHeight() / 2);
        Point near = new Point(centre.x + 20, centre.y);
        Point east = new Point(centre.x + 250, centre.y);
        LatLng third = map.getProjection().fromScreenLocation(centre), fourth = map.getProjection().fromScreenLocation(east);
        stroke(view, MotionEvent.ACTION_DOWN, centre); // 22 m from the last point
        stroke(view, MotionEvent.ACTION_MOVE, near); // under 15 m from it
        stroke(view, MotionEvent.ACTION_MOVE, east);
        stroke(view, MotionEvent.ACTION_UP, east);
        // The stroke adds point 3 at its start and point 4 at its end; the move to near lies under
        // 15 m from point 3 and adds nothing, so there is no point 5.
        assertNotNull(marker(map, "4"));
        assertNull(marker(map, "5"));

        // performMarkerClick returns true when a listener took the click; the screen answers with
        // a height popup labelled with that point's number.
        assertTrue(map.performMarkerClick(marker(map, "2")));
        PopupWindow height = popup();
        assertEquals("Point 2", ((TextView) height.getContentView().findViewById(R.id.waypoint_altitude_id)).getText().toString());
        ((SeekBar) height.getContentView().findViewById(R.id.waypoint_altitude_seekbar)).setProgress(25); // 30 m
        tap(R.string.layout_map_start_points);
        await(() -> bit(10, 0x02)); // every point acknowledged: the mission starts
        assertEquals(4, FHNetSDK.getWayPoints().size());
        assertEquals(16, frames(4).get(0).length);
        // Points left alone keep the 5 m default, stored as 50; only point 2, index 1, was raised
        // to 30 m, stored as 300.
        assertPoint(0, PARIS_LAT + 1e-4, PARIS_LON, 5);
        assertPoint(1, PARIS_LAT + 2e-4, PARIS_LON, 30);
        assertPoint(2, third.latitude, third.longitude, 5);
        assertPoint(3, fourth.latitude, fourth.longitude, 5);
        // While FlyMode reads 4, clearing is refused with the mission-under-way toast.
        await(() -> GXWiFiManager.getInstance().mDroneRealTimeInformation.FlyMode == 4);
        tap(R.string.layout_map_clear_points);
        assertEquals("WayPoint mission is under way.", toast());
        // Only after the mission bit clears and FlyMode is back to 0 does clearing remove the
        // markers.
        await(() -> !bit(10, 0x02) && GXWiFiManager.getInstance().mDroneRealTimeInformation.FlyMode == 0);
        tap(R.string.layout_map_clear_points);
        assertNull(marker(map, "1"));
    }

    /**
     * AMap gives no taps, location fixes or marker clicks under Robolectric: the test hands them
     * to the listeners the screen set on the AMap, as the map would.
     */
    @Test
    public void waypointMissionOnAMap() throws Exception {
        // Opens the screen on AMap, unlike openOnGoogle.
        open();
        mode(R.id.waypoint_mode);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.point_mode_buttons).getVisibility());
        // The phone's fix and the clicks are given in GCJ-02 around the drone's WGS-84 position
        // converted, so the phone sits on the drone.
        UtilLatLng phone = MapUtil.gps84_To_Gcj02(FHNetSDK.droneLat, FHNetSDK.droneLon);
        screen.mMapLocationListener.onMyLocationChange(fix(phone.getWgLat(), phone.getWgLon())); // AMap's fixes are GCJ-02
        // The click listener is a private field of MapControlActivity, read by reflection so it
        // can be called as AMap would call it.
        Field field = MapControlActivity.class.getDeclaredField("mAMapOnMapClickListener");
        field.setAccessible(true);
        AMap.OnMapClickListener click = (AMap.OnMapClickListener) field.get(screen);
        for (int i = 1; i <= 3; i++)
            click.onMapClick(new com.amap.api.maps.model.LatLng(phone.getWgLat() + i * 1e-4, phone.getWgLon()));
        tap(R.string.layout_map_start_points);
        await(() -> bit(10, 0x02));
        assertEquals(3, FHNetSDK.getWayPoints().size());
        // The click i*1e-4 north becomes index i-1; converted back, it must lie that far north of
        // 22.5431, 114.0579.
        for (int i = 0; i < 3; i++) // sent as WGS-84, where the drone is
            assertPoint(i, 22.5431 + (i + 1) * 1e-4, 114.0579, 5);
    }

    /** Whether the last phone position the drone was sent (12-byte frame) is this one. */
    private static boolean sentPhone(double lat, double lon) {
        // Reads the latest type-2 frame little-endian: longitude as an int at byte 3 and latitude
        // at byte 7, both degrees times 1e7 cut to an int, so 22.5432 must appear as 225432000; no
        // frame, or one not 12 bytes long, gives false.
        List<byte[]> sent = frames(2);
        if (sent.isEmpty())
            return false;
        ByteBuffer f = ByteBuffer.wrap(sent.get(sent.size() - 1)).order(ByteOrder.LITTLE_ENDIAN);
        return f.capacity() == 12 && f.getInt(3) == (int) (lon * 1e7) && f.getInt(7) == (int) (lat * 1e7);
    }

    /** On AMap the phone's position comes from Android's GPS provider. */
    @Test
    public void followMeOnAMap() throws Exception {
        open();
        // The fix comes before follow me is picked, so a phone position is already there to send.
        simulateFix(22.5432, 114.0580);
        assertFalse(mode(R.id.follow_mode).isShowing());
        assertPulse(9, 0x80, 1600);
        assertEquals(screen.getString(R.string.follow_mode_open), toast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rudder_panel).getVisibility()); // the sticks go off
        await(() -> sentPhone(22.5432, 114.0580));
        // Moves the main looper one second on before the second fix, so the new position must come
        // from a later send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        simulateFix(22.5433, 114.0581);
        await(() -> sentPhone(22.5433, 114.0581));
        mode(R.string.cancel_string); // its sender outlives the screen otherwise
    }

    /**
     * GPS is off when the screen opens and turned on after; then the phone's WiFi moves to another
     * network, and cancelling follow me lets its sender end without a crash.
     */
    @Test
    public void followMeOnAMapWithGpsTurnedOnLateThenTheLinkMoves() throws Exception {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off while the screen opens and on only after, so the screen has to pick up a
        // provider that was enabled later.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        simulateFix(22.5432, 114.0580);
        mode(R.id.follow_mode);
        await(() -> sentPhone(22.5432, 114.0580));
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions on other threads would not fail the test by themselves; the default handler
        // is swapped to collect them and restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Reconnecting to another gateway and SSID moves the link while follow me is still
            // sending; cancel and 400 ms of waiting give the sender time to end.
            DroneLink.connect(screen, "192.168.43.1", "HomeWiFi");
            mode(R.string.cancel_string);
            Thread.sleep(400);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.isEmpty());
    }

    /** On Google the phone's position is the map's, whose fixes come from the device. */
    @Test
    public void followMeOnGoogleThenCancel() throws Exception {
        openInParis();
        simulateFix(PARIS_LAT + 1e-4, PARIS_LON);
        mode(R.id.follow_mode);
        // On Google the map's fix gives the phone position; each new fix has to show up as a newly
        // sent frame.
        await(() -> bit(9, 0x80));
        await(() -> sentPhone(PARIS_LAT + 1e-4, PARIS_LON));
        simulateFix(PARIS_LAT + 2e-4, PARIS_LON);
        await(() -> sentPhone(PARIS_LAT + 2e-4, PARIS_LON));

        PopupWindow popup = mode(R.string.cancel_string);
        assertFalse(popup.isShowing());
        assertPulse(8, 0x80, 1000);
        // The number of type-2 frames is taken after cancel, then the main looper and real time
        // both move 600 ms on; an unchanged number means sending stopped.
        int sent = frames(2).size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
        assertEquals(sent, frames(2).size());
    }

    /** Orbit: the circle-fly bit, with the sticks on; cancel brings the drone back to position hold. */
    @Test
    public void orbitThenCancel() throws Exception {
        open();
        screen.findViewById(R.id.rudder_mode).performClick(); // sticks off
        assertFalse(mode(R.id.surround_mode).isShowing());
        assertPulse(10, 0x01, 1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rudder_panel).getVisibility());
        assertTrue(bit(11, 0x01)); // and they steer
        // The popup opened for cancel is returned too, so its orbit icon can be checked to be back
        // on its selector drawable.
        ImageView orbit = mode(R.string.cancel_string).getContentView().findViewById(R.id.surround_mode);
        assertEquals(R.drawable.surround_fly_seletor, drawable(orbit));
        assertPulse(8, 0x80, 1000);
    }

    @Test
    public void waypointRefusals() throws Exception {
        GoogleMap map = openInParis();
        LocationManager gps = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // The refusals in turn: GPS off, no drone fix, no points, no phone fix, a point too far,
        // and more than 32 points.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mode(R.id.waypoint_mode);
        assertEquals("Map can't use without GPS service! Please open it first!", toast());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FHNetSDK.droneLat = FHNetSDK.droneLon = 0; // the drone has no fix
        // Waits until the manager has taken in the zero position before the mode is picked.
        await(() -> GXWiFiManager.getInstance().droneGoogleLatLng.latitude == 0);
        mode(R.id.waypoint_mode);
        assertEquals(screen.getString(R.string.drone_position_not_found2), toast());
        assertEquals(View.GONE, screen.findViewById(R.id.point_mode_buttons).getVisibility());

        FHNetSDK.droneLat = PARIS_LAT;
        FHNetSDK.droneLon = PARIS_LON;
        await(() -> GXWiFiManager.getInstance().droneGoogleLatLng.latitude != 0);
        mode(R.id.waypoint_mode);
        tap(R.string.layout_map_start_points);
        assertEquals("Please add point in map!", toast());
        map.performMapClick(new LatLng(PARIS_LAT, PARIS_LON));
        assertEquals("can not find the Phone Location,Waiting for GPS!", toast());
        simulateFix(PARIS_LAT, PARIS_LON);
        map.performMapClick(new LatLng(PARIS_LAT + 5e-4, PARIS_LON)); // 56 m
        assertEquals(screen.getString(R.string.waypoint_out_of_radius_limit), toast());
        // 33 clicks spaced 1e-5 degrees, about 1.1 m, north of the phone fill points 1 to 32,
        // since the refused 56 m point was never added; the 33rd is refused with the limit text
        // followed by 32.
        for (int i = 0; i < 33; i++)
            map.performMapClick(new LatLng(PARIS_LAT + i * 1e-5, PARIS_LON));
        assertEquals(screen.getString(R.string.waypoint_limit) + 32, toast());
        assertNull(marker(map, "33"));
        assertNotNull(marker(map, "32"));
    }

    /** Cancelled while its points are still being sent, the mission does not start. */
    @Test
    public void cancelWhileSendingAMission() throws Exception {
        GoogleMap map = openInParis();
        mode(R.id.waypoint_mode);
        simulateFix(PARIS_LAT, PARIS_LON);
        for (int i = 1; i <= 3; i++)
            map.performMapClick(new LatLng(PARIS_LAT + i * 1e-4, PARIS_LON));
        tap(R.string.layout_map_start_points);
        // Cancel is tapped as soon as the first type-4 frame is recorded, while the other points
        // are still to be sent.
        await(() -> frames(4).size() == 1);
        mode(R.string.cancel_string);
        assertEquals(View.GONE, screen.findViewById(R.id.point_mode_buttons).getVisibility());
        // Only frames recorded after cancel are checked: none with byte 1 equal to 1 may carry the
        // 0x02 bit of byte 10, and fewer than three type-4 frames may have been sent in all.
        int sent = FHNetSDK.getSerialFrames().size();
        assertPulse(8, 0x80, 1000);
        List<byte[]> after = FHNetSDK.getSerialFrames();
        for (byte[] frame : after.subList(sent, after.size()))
            assertFalse(frame[1] == 1 && (frame[10] & 0x02) != 0);
        assertTrue(frames(4).size() < 3);
    }

    /**
     * A mission was sent; then the drone loses its fix, so clearing the points cannot end the
     * mode: a new start has no points to send and starts no mission.
     */
    private void assertStartAfterClearingSendsNothing() throws Exception {
        // Needs one point already placed in waypoint mode: the mission starts, then the drone's
        // position is zeroed and the wait lasts until the manager sees no fix, the mission bit is
        // clear and FlyMode is 0.
        tap(R.string.layout_map_start_points);
        await(() -> bit(10, 0x02));
        FHNetSDK.droneLat = FHNetSDK.droneLon = 0;
        await(() -> !bit(10, 0x02) && GXWiFiManager.getInstance().mDroneRealTimeInformationGPS.AirplaneLat == 0
                && GXWiFiManager.getInstance().mDroneRealTimeInformation.FlyMode == 0);
        tap(R.string.layout_map_clear_points);
        tap(R.string.layout_map_start_points);
        // The 300 ms sleep and the idle let any late send land before checking that the start bit
        // stayed clear.
        assertEquals("Please add point in map!", toast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bit(10, 0x02));
    }

    @Test
    public void startAfterClearingOnGoogle() throws Exception {
        // Same sequence as on AMap below, with the point placed through Google's map click.
        GoogleMap map = openInParis();
        mode(R.id.waypoint_mode);
        simulateFix(PARIS_LAT, PARIS_LON);
        map.performMapClick(new LatLng(PARIS_LAT + 1e-4, PARIS_LON));
        assertStartAfterClearingSendsNothing();
    }

    @Test
    public void startAfterClearingOnAMap() throws Exception {
        open();
        mode(R.id.waypoint_mode);
        // The point is placed as in waypointMissionOnAMap: a GCJ-02 fix on the drone, then a click
        // 1e-4 north through the reflected listener.
        UtilLatLng phone = MapUtil.gps84_To_Gcj02(FHNetSDK.droneLat, FHNetSDK.droneLon);
        screen.mMapLocationListener.onMyLocationChange(fix(phone.getWgLat(), phone.getWgLon()));
        Field field = MapControlActivity.class.getDeclaredField("mAMapOnMapClickListener");
        field.setAccessible(true);
        ((AMap.OnMapClickListener) field.get(screen)).onMapClick(new com.amap.api.maps.model.LatLng(phone.getWgLat() + 1e-4, phone.getWgLon()));
        assertStartAfterClearingSendsNothing();
    }
}
