/*
 * Tests the eye view, started by an intent from a gxSelectUFOActivity that, in connected tests,
 * has first been joined to the drone's WiFi through DroneLink so that FHNetSDK delivers video
 * frames. Each test clears the drone's static state and builds the flight screen in open, then
 * calls start to build the eye view; close destroys the eye view first and the flight screen
 * second. draw waits for fresh frames, renders one frame by calling the renderer directly, and
 * returns the view angle that FHSDK holds for the GL window. The tests cover phone and drone
 * photos, the recording clock and saving, view modes, drags and flings, the back button, and the
 * prompt shown without a drone.
 */
package com.milerix;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.opengles.GLFrameRenderer;
import com.fh.lib.FHNetSDK;
import com.fh.lib.FHSDK;
import com.util.LoadingButton;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The eye view, started as the map flight screen starts it, with the FH drone connected through the flight screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EyeViewActivityTest {
    /**
     * The flight screen holds the drone link; the eye view is only started on top of it.
     */
    private ActivityController<gxSelectUFOActivity> flight;
    private ActivityController<EyeViewActivity> controller;
    private EyeViewActivity screen;
    /**
     * Phone shots and drone shots both land in this folder, numbered IMG_1, IMG_2 and so on.
     */
    private final File photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");

    @Before
    public void open() throws Exception {
        // The WiFi manager and the drone state are static, so anything an earlier test left behind
        // is cleared before the new flight screen reads it.
        DroneLink.reset();
        flight = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
    }

    @After
    public void close() {
        // Teardown runs in the reverse order of creation, so the eye view goes before the screen
        // it was started from.
        controller.pause().stop().destroy();
        flight.pause().stop().destroy();
    }

    private void start(boolean connected) throws InterruptedException {
        if (connected) {
            DroneLink.connect(flight.get(), DroneLink.FH_W90_GATEWAY, "FH_UFO_334455");
            // Waiting for at least one frame means the eye view opens on live video, not on an
            // empty link.
            DroneLink.await(() -> FHNetSDK.getFrameCount() > 0);
        }
        controller = Robolectric.buildActivity(EyeViewActivity.class, new Intent(flight.get(), EyeViewActivity.class)).setup();
        screen = controller.get();
    }

    /** What the GL thread does for one frame of the drone's video. */
    private float[] draw() throws InterruptedException {
        // The frame count is taken before waiting; needing more than frames + 1 means at least one
        // whole new frame arrived after the call.
        int frames = FHNetSDK.getFrameCount();
        DroneLink.await(() -> FHNetSDK.getFrameCount() > frames + 1);
        // No GL thread runs under Robolectric, so one frame is drawn by calling onDrawFrame with
        // no GL object.
        screen.mFrameRender.onDrawFrame(null);
        return FHSDK.getLookAt(GLFrameRenderer.hWin);
    }

    /**
     * Down time and event time are both now, and the meta state is 0; one pointer only.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void photoTakesThePhoneShotThenTheDroneShotWithTheShutterSound() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Each source is given empty media info so the player can be prepared, and every player
        // created is recorded so the shutter sound can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        start(true);
        // With no SD card flagged on the drone, the first press saves the shot on the phone as
        // IMG_1.jpg.
        screen.findViewById(R.id.eyeview_photo).performClick();
        DroneLink.await(() -> new File(photos, "IMG_1.jpg").exists());
        // The most recently created player is the shutter sound, and it must be playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(sounds.size() - 1).getState());

        // With the SD card flagged, the second press takes the drone's shot; the wait on the media
        // scanner shows IMG_2.jpg was written and scanned.
        FHNetSDK.sdCardPresent = true;
        screen.findViewById(R.id.eyeview_photo).performClick();
        String droneShot = new File(photos, "IMG_2.jpg").getAbsolutePath();
        DroneLink.await(() -> ShadowMediaScannerConnection.getSavedPaths().contains(droneShot));
        assertTrue(new File(droneShot).length() > 0);
    }

    @Test
    @Config(instrumentedPackages = "com.milerix") // its clock then runs with the looper's
    public void recordShowsItsTimeAndSaysWhenTheVideoIsSaved() throws Exception {
        start(true);
        LoadingButton record = (LoadingButton) screen.findViewById(R.id.eyeview_record);
        TextView time = (TextView) screen.findViewById(R.id.eyeview_record_time);
        // onClick is called directly on the LoadingButton rather than through performClick.
        record.onClick(record);
        // Seventy-five seconds of looper time show on the clock as minutes and seconds: 75 = 1 ×
        // 60 + 15, giving 01:15.
        ShadowLooper.idleMainLooper(75, TimeUnit.SECONDS);
        assertEquals("01:15", time.getText().toString());
        record.onClick(record);
        // The time view hides at once on the second click; the file is saved later, which the
        // toast wait below covers.
        assertEquals(View.GONE, time.getVisibility());
        DroneLink.await(() -> "Save video successfully".equals(ShadowToast.getTextOfLatestToast()));
        File videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
        // Exactly one .mp4 file must exist after the first recording.
        assertEquals(1, videos.list((d, n) -> n.endsWith(".mp4")).length);

        record.onClick(record); // back while recording stops it: the clock stops and the video is saved
        // Clearing the toasts means the wait below can only pass on a toast shown after back.
        ShadowToast.reset();
        screen.onBackPressed();
        // After three more seconds the clock still reads 00:00, so back stopped it and reset it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:00", time.getText().toString());
        DroneLink.await(() -> "Save video successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void modesAndADragTurnTheViewOnTheDronesFrames() throws Exception {
        start(true);
        // The surface is created and sized to 800 by 480 directly, with no GL object, before the
        // first draw.
        screen.mFrameRender.onSurfaceCreated(null, null);
        screen.mFrameRender.onSurfaceChanged(null, 800, 480);
        // Normal mode starts level, with the depth at FHSDK's maximum for the window and 90 as the
        // fourth value.
        assertArrayEquals(new float[]{0, 0, FHSDK.getMaxZDepth(GLFrameRenderer.hWin), 90}, draw(), 0);
        // The frame buffer holds one YUV 4:2:0 picture, 1.5 bytes per pixel: width × height × 3 /
        // 2.
        assertEquals(FHNetSDK.VIDEO_WIDTH * FHNetSDK.VIDEO_HEIGHT * 3 / 2, FHSDK.getFrame(GLFrameRenderer.hBuffer).length);

        // 360 mode keeps the angles but sets the depth to 0.
        screen.findViewById(R.id.playback_360).performClick();
        assertArrayEquals(new float[]{0, 0, 0, 90}, draw(), 0);
        View surface = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // A drag of 100 px right and 50 px down, in two moves, turns the view to −10 and −20: −0.2
        // degrees per pixel on each axis, with the vertical drag in the first value.
        touch(surface, MotionEvent.ACTION_DOWN, 400, 200);
        touch(surface, MotionEvent.ACTION_MOVE, 450, 225);
        touch(surface, MotionEvent.ACTION_MOVE, 500, 250);
        touch(surface, MotionEvent.ACTION_UP, 500, 250);
        assertArrayEquals(new float[]{-10, -20, 0, 90}, draw(), 0);

        screen.findViewById(R.id.playback_normal).performClick();
        // Back in normal mode, the horizontal −20 is kept, while the first value returns to 0 and
        // the depth returns to its maximum.
        assertArrayEquals(new float[]{0, -20, FHSDK.getMaxZDepth(GLFrameRenderer.hWin), 90}, draw(), 0);
    }

    @Test
    public void aFlingTurnsTheViewOneStepATick() throws Exception {
        start(true);
        View surface = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        touch(surface, MotionEvent.ACTION_DOWN, 400, 200);
        // Letting 10 ms of looper time pass between events gives the gesture a velocity, so the
        // lift becomes a fling.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        touch(surface, MotionEvent.ACTION_MOVE, 450, 200);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        touch(surface, MotionEvent.ACTION_UP, 500, 200);
        // The angle is read right after the lift, so the next tick's change can be measured
        // against it.
        float dragged = GLFrameRenderer.hDegrees;
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS); // one tick of the fling
        // One fling tick adds 5 degrees to hDegrees.
        assertEquals(dragged + 5, GLFrameRenderer.hDegrees, 0.001f);
    }

    @Test
    public void backTurnsTheEyeViewOff() throws Exception {
        start(true);
        // The eye view is switched on in FHNetSDK while the screen is open; its back button both
        // finishes the screen and switches it off.
        assertTrue(FHNetSDK.isEyeviewEnable());
        screen.findViewById(R.id.eyeview_back).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(FHNetSDK.isEyeviewEnable());
    }

    @Test
    public void withoutADronePhotoAndRecordAskForItsWiFi() throws Exception {
        // Without connect no frames or link exist, so the capture buttons should only prompt.
        start(false);
        String prompt = screen.getString(R.string.connect_wifi_prompt);
        screen.findViewById(R.id.eyeview_photo).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        // The toast from the photo press is cleared, so the record check cannot pass on it.
        ShadowToast.reset();
        LoadingButton record = (LoadingButton) screen.findViewById(R.id.eyeview_record);
        record.onClick(record);
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
    }
}
