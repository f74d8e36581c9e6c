package com.util;

import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;

import com.bellaRex.GXWiFiManager;
import com.bwin.airtoplay.BWDrone;
import com.bwin.airtoplay.RTSPPlayerView;
import com.bwin.airtoplay.RTSPPlayerView.RTSPPlayerStatus;
import com.milerix.DroneLink;
import com.milerix.gxSelectUFOActivity;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.net.DatagramSocket;
import java.net.SocketException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The BW drone (stand-in on loopback) flown from the flight screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WiFiHandlerBWDevTest {
    private ActivityController<gxSelectUFOActivity> controller;
    private gxSelectUFOActivity screen;
    private BWDrone drone;
    /**
     * Photos and videos are looked for here; waits for exactly one file need these directories to
     * hold no earlier files when a test begins.
     */
    private final File photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
    private final File videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");

    private static RTSPPlayerView player() {
        return WiFiHandlerBWDev.getRTSPPlayerView();
    }

    /**
     * Robolectric gives the SurfaceView no real surface; its fake holder is what gets passed to
     * the player's callbacks.
     */
    private static ShadowSurfaceView.FakeSurfaceHolder surface() {
        return ((ShadowSurfaceView) Shadow.extract(player())).getFakeSurfaceHolder();
    }

    @Before
    public void connect() throws Exception {
        DroneLink.reset();
        // Set before the screen is built so the handler sends its commands to loopback, where the
        // BWDrone listens.
        WiFiHandlerBWDev.commandHost = "127.0.0.1";
        drone = new BWDrone(DroneLink.PHONE_MAC);
        drone.start();
        controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        screen = controller.get();
        DroneLink.connect(screen, "192.168.1.1", "BW_UFO");
        // The player is read only after this wait, since it exists once the screen has reacted to
        // the connection and shown it.
        DroneLink.await(() -> player() != null && player().isShown());
        // Robolectric never creates the surface by itself; calling surfaceCreated on each
        // registered callback is what lets the player start decoding.
        for (SurfaceHolder.Callback callback : surface().getCallbacks())
            callback.surfaceCreated(surface());
        DroneLink.await(() -> player().status == RTSPPlayerStatus.DECODING);
    }

    @After
    public void close() throws Exception {
        // The surface is destroyed before the activity so the player is told first that its
        // surface is gone.
        for (SurfaceHolder.Callback callback : surface().getCallbacks())
            callback.surfaceDestroyed(surface());
        controller.pause().stop().destroy();
        drone.stop();
        // The app's receiver lets go of UDP port 1024 within its 2 s receive timeout.
        long end = System.currentTimeMillis() + 4000;
        // Polls every 100 ms by binding port 1024 and closing it at once; a SocketException means
        // it is still held, and after 4000 ms the assertion fails the teardown.
        while (true) {
            try {
                new DatagramSocket(1024).close();
                return;
            } catch (SocketException e) {
                assertTrue("port 1024 still bound", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    private static int count(File dir, String ext) {
        // listFiles returns null when the directory does not exist, which counts as zero; files
        // match on the end of the name only.
        File[] files = dir.listFiles((d, n) -> n.endsWith(ext));
        return files == null ? 0 : files.length;
    }

    @Test
    public void connectedStartsTheVideo() throws Exception {
        DroneLink.await(() -> GXWiFiManager.getInstance().getFPS() > 0);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.lw_ufo_bg).getVisibility());
    }

    @Test
    public void sticksAndHeartbeatArriveDecoded() throws Exception {
        DroneLink.await(() -> drone.getControlFrameCount() > 0);
        byte[] frame = drone.getLastControlFrame();
        assertEquals(1, frame[1]);
        assertEquals(0x01, frame[11] & 0x01); // sticks on
        // By the time a control frame has arrived, at least one heartbeat must have too.
        assertTrue(drone.getHeartbeatCount() >= 1);
    }

    @Test
    public void photoAndRecordThroughThePlayerLeaveFiles() throws Exception {
        screen.findViewById(R.id.ufo_photo).performClick();
        DroneLink.await(() -> count(photos, ".jpg") == 1);
        // onClick is called directly and the status is checked right after, so the player has to
        // switch state inside the call.
        LoadingButton record = (LoadingButton) screen.findViewById(R.id.ufo_record);
        record.onClick(record);
        assertEquals(RTSPPlayerStatus.RECORDING, player().status);
        // Gives the recorder 200 ms of frames so the saved file is not empty.
        Thread.sleep(200);
        record.onClick(record);
        assertEquals(RTSPPlayerStatus.DECODING, player().status);
        assertTrue(videos.listFiles()[0].length() > 0);
        // The button leaves its loading state through posted work, so the looper is idled before
        // its first child is checked as clickable.
        ShadowLooper.idleMainLooper();
        assertTrue(record.getChildAt(0).isClickable()); // no longer loading
    }

    @Test
    public void rotateArrivesAsItsCommand() throws Exception {
        screen.findViewById(R.id.ufo_rotate).performClick();
        // The drone counts the rotate commands it received; waiting for exactly 1 and then 2 shows
        // each tap is sent once.
        DroneLink.await(() -> drone.getRotateCount() == 1);
        screen.findViewById(R.id.ufo_rotate).performClick(); // a new sequence number, not a repeat
        DroneLink.await(() -> drone.getRotateCount() == 2);
    }

    @Test
    public void splitViewSwitchesThePlayer() {
        screen.findViewById(R.id.ufo_two_screen).performClick();
        // No wait: the split view has to be on as soon as the click returns.
        assertTrue(player().is3DView());
    }

    @Test
    public void transmitterButtonsTakeAPhotoAndRecord() throws Exception {
        // Press and release both go over the link with no tap on the screen; one photo must
        // result, and for record the press starts recording and the release stops it, leaving one
        // .mp4.
        drone.sendButton(BWDrone.BUTTON_PHOTO, true);
        drone.sendButton(BWDrone.BUTTON_PHOTO, false);
        DroneLink.await(() -> count(photos, ".jpg") == 1);
        drone.sendButton(BWDrone.BUTTON_RECORD, true);
        DroneLink.await(() -> player().status == RTSPPlayerStatus.RECORDING);
        drone.sendButton(BWDrone.BUTTON_RECORD, false);
        DroneLink.await(() -> player().status == RTSPPlayerStatus.DECODING);
        assertEquals(1, count(videos, ".mp4"));
    }
}
