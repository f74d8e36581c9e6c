/*
 * Tests the flight screen, gxSelectUFOActivity, reached as a user reaches it: the app is started
 * to the home screen, home_fpv is clicked, and the activity that click started is built. open
 * first clears the drone's static state through DroneLink; close destroys the screen unless a test
 * has already done so. While connected, the screen sends control packets that FHNetSDK collects as
 * serial frames. The tests read the newest frame through nextFrame and compare its bytes, read
 * unsigned, with a resting frame taken before the change. touch and fingers build single- and
 * multi-pointer events for the gx_Rudder stick view, and addEncoder installs a Robolectric H.264
 * encoder that recordings can use. The tests cover sticks and trims, hand, reverse and track
 * modes, tilt, take-off and landing bits, photos, recording, rotation and split screen, leaving
 * the screen, and playback.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.PopupWindow;

import com.bellaRex.GXWiFiManager;
import com.fh.lib.FHNetSDK;
import com.util.LoadingButton;
import com.util.gx_Rudder;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FlightScreenTest {
    /**
     * Some tests replace the controller and screen partway through, so both are fields rather than
     * locals.
     */
    private ActivityController<gxSelectUFOActivity> controller;
    private gxSelectUFOActivity screen;

    @Before
    @SuppressWarnings("unchecked")
    public void open() throws Exception {
        DroneLink.reset();
        // The screen is reached through home so it starts with the intent home gives it.
        Activity home = AppStart.run();
        home.findViewById(R.id.home_fpv).performClick();
        // AppStart.start returns a wildcard controller, so the cast is unchecked.
        controller = (ActivityController<gxSelectUFOActivity>) AppStart.start(shadowOf(home).getNextStartedActivity());
        screen = controller.get();
    }

    @After
    public void close() {
        // Some tests destroy the screen themselves, and this guard keeps close from destroying it
        // a second time.
        if (!screen.isDestroyed())
            controller.pause().stop().destroy();
    }

    private void connect() throws InterruptedException {
        DroneLink.connect(screen, DroneLink.FH_W90_GATEWAY, "FH_UFO_334455");
        // Two frames mean the control loop is sending repeatedly, not just once at login.
        DroneLink.await(() -> FHNetSDK.getSerialFrames().size() > 1);
    }

    /** The newest control packet the drone got after the current state was set. */
    private byte[] nextFrame() throws InterruptedException {
        // Waiting for two frames past the count taken here ensures the newest frame was built
        // after the state the caller just set, not one already on its way.
        int seen = FHNetSDK.getSerialFrames().size();
        DroneLink.await(() -> FHNetSDK.getSerialFrames().size() > seen + 1);
        List<byte[]> frames = FHNetSDK.getSerialFrames();
        return frames.get(frames.size() - 1);
    }

    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** One event of several fingers, each given as its pointer id, x and y. */
    private void fingers(View view, int action, int... idXY) {
        // Each finger takes three ints; any leftover ints beyond a multiple of three are ignored.
        int n = idXY.length / 3;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = idXY[3 * i];
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = idXY[3 * i + 1];
            at[i].y = idXY[3 * i + 2];
        }
        // Down and event time are 0; meta and button state 0; x and y precision 1; device, edge
        // flags, source and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 in the index bits: the second finger touching down
     * while the first stays.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    @Test
    public void connectsAndTheSticksReachTheDrone() throws Exception {
        // The list stays safe for writes from another thread while the test reads it in the await
        // below.
        List<Object> heard = new CopyOnWriteArrayList<>();
        GXWiFiManager.getInstance().setWiFiHandlerSerialReceiveDataListener(heard::add);
        connect();
        byte[] rest = nextFrame();
        // A control packet is 13 bytes, byte 1 is 1, and bit 0 of byte 11 is set while the sticks
        // are on.
        assertEquals(13, rest.length);
        assertEquals(1, rest[1]);
        assertEquals(0x01, rest[11] & 0x01); // sticks on
        // Telemetry reaching the manager and its listener shows data flows from the drone as well
        // as to it.
        DroneLink.await(() -> GXWiFiManager.getInstance().mDroneRealTimeInformation != null); // telemetry back
        DroneLink.await(() -> !heard.isEmpty()); // and to the manager's listener

        gx_Rudder rudder = (gx_Rudder) screen.findViewById(R.id.gx_rudder);
        int x = 600, y = 320; // the right stick's centre
        touch(rudder, MotionEvent.ACTION_DOWN, x, y);
        touch(rudder, MotionEvent.ACTION_MOVE, x + 60, y);
        // A 60 px push right moves byte 3 away from its resting value; the trim test below also
        // reads byte 3.
        assertNotEquals(rest[3], nextFrame()[3]);
        touch(rudder, MotionEvent.ACTION_UP, x + 60, y);
    }

    @Test
    public void rollTrimShiftsTheRestingRollWithAClick() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        connect();
        byte[] rest = nextFrame();
        gx_Rudder rudder = (gx_Rudder) screen.findViewById(R.id.gx_rudder);
        // A down and up at screen.rollX4, screen.rollY1 counts as a click on the roll trim.
        touch(rudder, MotionEvent.ACTION_DOWN, screen.rollX4, screen.rollY1);
        touch(rudder, MotionEvent.ACTION_UP, screen.rollX4, screen.rollY1);
        // Bytes are signed in Java, so & 0xff compares the values as 0 to 255.
        assertTrue((nextFrame()[3] & 0xff) > (rest[3] & 0xff));
        // Some player reaching STARTED shows the trim click played its sound.
        assertTrue(sounds.stream().anyMatch(sound -> sound.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void rightHandModePutsTheThrottleOnTheRightStickAndKeepsYawInRange() throws Exception {
        // The replacement setting is saved as 1 between destroying and rebuilding, so the new
        // screen reads it in onCreate.
        controller.pause().stop().destroy();
        new MySharedPreferences(screen).Save_Replacement_Date(1);
        controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        screen = controller.get();
        connect();
        byte[] rest = nextFrame();
        gx_Rudder rudder = (gx_Rudder) screen.findViewById(R.id.gx_rudder);
        // A push up on the right stick, from y 310 to 200, must raise byte 5 while leaving byte 4
        // at rest.
        touch(rudder, MotionEvent.ACTION_DOWN, 600, 310);
        touch(rudder, MotionEvent.ACTION_MOVE, 600, 200);
        byte[] pushed = nextFrame();
        assertTrue((pushed[5] & 0xff) > (rest[5] & 0xff));
        assertEquals(rest[4], pushed[4]);
        touch(rudder, MotionEvent.ACTION_UP, 600, 200);

        touch(rudder, MotionEvent.ACTION_DOWN, screen.yawX4, screen.yawY1); // yaw trim right
        touch(rudder, MotionEvent.ACTION_UP, screen.yawX4, screen.yawY1);
        touch(rudder, MotionEvent.ACTION_DOWN, 200, 320); // the yaw stick fully right
        touch(rudder, MotionEvent.ACTION_MOVE, 290, 320);
        // The trim added to a full push still gives 255, the top of the byte's range.
        assertEquals(255, nextFrame()[6] & 0xff);
        screen.findViewById(R.id.ufo_turnaround).performClick(); // flips on: the same push flips and still yaws
        touch(rudder, MotionEvent.ACTION_MOVE, 290, 320);
        // The same push, with the flip on, must still give full yaw on byte 6.
        assertEquals(255, nextFrame()[6] & 0xff);
    }

    @Test
    public void eachFingerKeepsItsStickWhenTheOtherLifts() {
        gx_Rudder rudder = (gx_Rudder) screen.findViewById(R.id.gx_rudder);
        fingers(rudder, MotionEvent.ACTION_DOWN, 0, 200, 280); // throttle up
        fingers(rudder, SECOND_DOWN, 0, 200, 280, 1, 600, 320); // the right stick
        // POINTER_UP with index 0 in the action lifts finger 0, so finger 1 alone is left on the
        // right stick.
        fingers(rudder, MotionEvent.ACTION_POINTER_UP, 0, 200, 280, 1, 600, 320);
        fingers(rudder, MotionEvent.ACTION_MOVE, 1, 660, 320);
        // An ailevalue above 128, the centre, shows finger 1 still drives the right stick after
        // the other lifted.
        assertTrue(rudder.ailevalue > 128);
        fingers(rudder, MotionEvent.ACTION_UP, 1, 660, 320);

        rudder.setTrackControlMode(true); // one finger draws the track, the other holds the throttle
        fingers(rudder, MotionEvent.ACTION_DOWN, 0, 600, 300);
        fingers(rudder, SECOND_DOWN, 0, 600, 300, 1, 200, 280);
        // The throttle taken after the second finger lands must not change while the first finger
        // draws the track.
        int held = rudder.throvalue;
        fingers(rudder, MotionEvent.ACTION_MOVE, 0, 620, 300, 1, 200, 280);
        fingers(rudder, MotionEvent.ACTION_MOVE, 0, 640, 380, 1, 200, 280);
        assertEquals(held, rudder.throvalue);
    }

    @Test
    public void reverseModeMirrorsTheRightStickOnceWhileTheLeftMoves() {
        gx_Rudder rudder = (gx_Rudder) screen.findViewById(R.id.gx_rudder);
        rudder.setReverseOrientionMode(true);
        fingers(rudder, MotionEvent.ACTION_DOWN, 0, 660, 320); // right stick right
        // In reverse mode a push to the right gives an ailevalue below 128.
        assertTrue(rudder.ailevalue < 128);
        fingers(rudder, SECOND_DOWN, 0, 660, 320, 1, 200, 280);
        fingers(rudder, MotionEvent.ACTION_MOVE, 0, 660, 320, 1, 200, 260);
        // After the left finger moves, the value stays mirrored instead of being flipped back.
        assertTrue(rudder.ailevalue < 128);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // paths are measured
    public void aSecondTrackFollowsItsOwnPath() {
        gx_Rudder rudder = (gx_Rudder) screen.findViewById(R.id.gx_rudder);
        rudder.setTrackControlMode(true);
        touch(rudder, MotionEvent.ACTION_DOWN, 500, 300); // a track to the right
        touch(rudder, MotionEvent.ACTION_MOVE, 560, 300);
        touch(rudder, MotionEvent.ACTION_MOVE, 620, 300);
        touch(rudder, MotionEvent.ACTION_UP, 620, 300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // flown
        touch(rudder, MotionEvent.ACTION_DOWN, 600, 400); // then one upward
        touch(rudder, MotionEvent.ACTION_MOVE, 600, 340);
        touch(rudder, MotionEvent.ACTION_MOVE, 600, 280);
        touch(rudder, MotionEvent.ACTION_UP, 600, 280);
        // The main looper is run one task at a time, so the stick values are read at the halfway
        // point of the second track.
        while (rudder.getPhase2() < 0.5f) // halfway along it
            shadowOf(Looper.getMainLooper()).runOneTask();
        // Halfway along the upward track, elevation is above centre while roll stays at exactly
        // 128, so nothing of the first track's rightward path carries over.
        assertTrue(rudder.elevvalue > 128);
        assertEquals(128, rudder.ailevalue);
    }

    @Test
    public void oneKeyTakeOffThenLandingPulseTheirBits() throws Exception {
        connect();
        screen.findViewById(R.id.gxStartAndLoading).performClick();
        // The mask 0x18 keeps bits 3 and 4 of byte 9: the first click sets 0x08.
        assertEquals(0x08, nextFrame()[9] & 0x18);
        // A second passes between the clicks, and the next click sets 0x10 instead.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(R.id.gxStartAndLoading).performClick();
        assertEquals(0x10, nextFrame()[9] & 0x18);
    }

    @Test
    public void sticksOffClearTheRudderBit() throws Exception {
        connect();
        screen.findViewById(R.id.ufo_rudder).performClick();
        // Turning the sticks off clears bit 0 of byte 11, the bit set at connect.
        assertEquals(0, nextFrame()[11] & 0x01);
    }

    @Test
    public void tiltMovesTheRightStick() throws Exception {
        // The accelerometer is added before connect and before gravity mode, so the screen finds
        // it when it registers.
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        connect();
        byte[] rest = nextFrame();
        // Holding the throttle up gives a byte 5 above 128 that tilting must leave alone.
        touch(screen.findViewById(R.id.gx_rudder), MotionEvent.ACTION_DOWN, 200, 300); // throttle held up
        byte[] held = nextFrame();
        screen.findViewById(R.id.ufo_gravity).performClick();
        // Gravity straight down the z axis, 9.8, is level: roll and pitch bytes must equal their
        // resting values.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        byte[] level = nextFrame();
        assertEquals(rest[3], level[3]);
        assertEquals(rest[4], level[4]);
        // Tilting 4.9 on both x and y raises byte 3 and changes byte 4, while byte 5 keeps the
        // held throttle.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{4.9f, 4.9f, 7f}).build());
        byte[] tilted = nextFrame();
        assertTrue((tilted[3] & 0xff) > (rest[3] & 0xff));
        assertNotEquals(rest[4], tilted[4]);
        assertTrue((held[5] & 0xff) > 128);
        assertEquals(held[5], tilted[5]);
    }

    @Test
    public void photoLeavesAFile() throws Exception {
        connect();
        // The photo waits for a video frame to have arrived first.
        DroneLink.await(() -> FHNetSDK.getFrameCount() > 0);
        screen.findViewById(R.id.ufo_photo).performClick();
        // The first photo is numbered 1.
        File photo = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo/IMG_1.jpg");
        DroneLink.await(photo::exists);
    }

    @Test
    public void burstModeFromThePhotoPopupTakesSeveralPhotos() throws Exception {
        connect();
        DroneLink.await(() -> FHNetSDK.getFrameCount() > 0);
        screen.findViewById(R.id.ufo_photo_mode).performClick();
        // The popup opened by the mode button is taken from the shadow Application.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.multiple_photograph_setting).performClick();
        // The popup is closed before shooting, so the click reaches the photo button.
        popup.dismiss();
        screen.findViewById(R.id.ufo_photo).performClick();
        File photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        // The folder may not exist yet, so list can return null; burst mode must leave exactly two
        // files.
        DroneLink.await(() -> photos.list() != null && photos.list().length == 2);
    }

    @Test
    public void recordLeavesAnMp4AndLoadsUntilItIsSaved() throws Exception {
        connect();
        LoadingButton record = (LoadingButton) screen.findViewById(R.id.ufo_record);
        record.onClick(record);
        // recordingFlag changes at once on each click.
        assertTrue(screen.recordingFlag);
        // 300 ms of real time lets the recording threads write something before the stop.
        Thread.sleep(300);
        record.onClick(record);
        assertFalse(screen.recordingFlag);
        File videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
        DroneLink.await(() -> videos.list((d, n) -> n.endsWith(".mp4")).length == 1);
        // The single .mp4 must be non-empty.
        assertTrue(videos.listFiles((d, n) -> n.endsWith(".mp4"))[0].length() > 0);
    }

    /** The H.264 encoder that re-encoded recording finds, its output its input; a broken one fails to configure. */
    private void addEncoder(boolean broken) {
        // The entry is named "avc": a video/avc encoder at 1080 by 1080 taking YUV420Planar input.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc").setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1080, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar}).build()).build());
        // Input and output buffers are each 1 << 16 = 65536 bytes; each input buffer is copied
        // unchanged to the output.
        ShadowMediaCodec.addEncoder("avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // When broken, the encoder throws as it is configured, so the recording must go on
                // without it.
                if (broken)
                    throw new IllegalStateException("no encoder");
            }
        }));
    }

    /** Records for a second (files are named by the second), then waits until the drone's video goes on. */
    private void recordASecond(BooleanSupplier saved) throws InterruptedException {
        LoadingButton record = (LoadingButton) screen.findViewById(R.id.ufo_record);
        record.onClick(record);
        // One second of real time makes the file name differ from the previous recording's.
        Thread.sleep(1000);
        record.onClick(record);
        DroneLink.await(saved);
        int frames = FHNetSDK.getFrameCount();
        // More than frames + 2 means three new frames arrived after the save, so the drone's video
        // goes on.
        DroneLink.await(() -> FHNetSDK.getFrameCount() > frames + 2);
    }

    @Test
    public void reEncodedRecordLeavesAnMp4AndTheVideoGoesOn() throws Exception {
        connect();
        File videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
        for (int mp4s = 1; mp4s <= 3; mp4s++) { // re-encoded, plain, then on an encoder that fails to configure
            // Only the third pass uses a broken encoder.
            addEncoder(mp4s == 3);
            // Ratio 0 on the second pass records plain; ratio 1 re-encodes.
            MySharedPreferences2.getInstance().setVideoResolutionRatio(mp4s == 2 ? 0 : 1);
            // The lambda needs an effectively final copy of the loop counter.
            int n = mp4s;
            // The count of .mp4 files reaching the pass number shows each pass added exactly one
            // file.
            recordASecond(() -> videos.list((d, f) -> f.endsWith(".mp4")).length == n);
        }
    }

    @Test
    public void reEncodedRecordOnAW60EndsWithItsStop() throws Exception {
        MySharedPreferences2.getInstance().setVideoResolutionRatio(1);
        DroneLink.connect(screen, "172.16.10.1", "FH_UFO_334455");
        DroneLink.await(() -> FHNetSDK.getFrameCount() > 0);
        File videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
        for (boolean broken : new boolean[]{false, true}) {
            addEncoder(broken);
            // The saved condition is always true, so the helper only waits for the video to go on.
            recordASecond(() -> true);
            // The files are named by the second, so the greatest name is the newest file.
            File newest = Collections.max(Arrays.asList(videos.listFiles(File::isFile)), Comparator.comparing(File::getName));
            long size = newest.length();
            int frames = FHNetSDK.getFrameCount();
            DroneLink.await(() -> FHNetSDK.getFrameCount() > frames + 2);
            // The size must not change over three more frames, whether the encoder configured or
            // failed.
            assertEquals(newest.getName(), size, newest.length()); // nothing written after the stop
            assertTrue(newest.getName(), size > 0);
        }
    }

    @Test
    public void rotateAndSplitScreenReachTheDrone() throws Exception {
        connect();
        screen.findViewById(R.id.ufo_rotate).performClick();
        // After rotate, the SDK reports orientation 3 for the current userID.
        assertEquals(3, FHNetSDK.getVideoOrientation(gxSelectUFOActivity.userID));
        screen.findViewById(R.id.ufo_two_screen).performClick();
        assertTrue(FHNetSDK.isTwoScreenPlay());
        // Split screen is switched on in the SDK and also saved to preferences.
        assertTrue(new MySharedPreferences(screen).getTwoScreenSwitch());
    }

    @Test
    public void backGoesHomeAndClosesTheLink() throws Exception {
        connect();
        screen.findViewById(R.id.ufo_back).performClick();
        // The back click starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertEquals(0, gxSelectUFOActivity.userID);
        // Destroying the screen logs out of the drone and resets the static userID to 0.
        assertFalse(FHNetSDK.isLoggedIn());
    }

    @Test
    public void withoutADroneAPhotoAsksForItsWiFi() {
        screen.findViewById(R.id.ufo_photo).performClick();
        // Without connect, the photo button only shows the WiFi prompt.
        assertEquals(screen.getString(R.string.connect_wifi_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackPlaysTheFileInsteadOfTheLink() throws Exception {
        controller.pause().stop().destroy();
        // The static fields are set between destroying and rebuilding, so the new screen's
        // onCreate plays the file.
        gxSelectUFOActivity.playRecFile = "/sdcard/WiFiUFO/UFO_Video/a_fh.h264";
        gxSelectUFOActivity.isPlayBack = 1;
        controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        screen = controller.get();
        assertEquals(gxSelectUFOActivity.playRecFile, FHNetSDK.getPlayBackFile());
        // onCreate hands the file to the SDK and resets isPlayBack to 0.
        assertEquals(0, gxSelectUFOActivity.isPlayBack);
        screen.findViewById(R.id.ufo_rotate).performClick();
        screen.findViewById(R.id.ufo_two_screen).performClick();
        // In playback, split screen is not saved to preferences.
        assertFalse(new MySharedPreferences(screen).getTwoScreenSwitch());
        controller.pause().stop().destroy();
        // Destroying the playback screen clears the file from the SDK.
        assertNull(FHNetSDK.getPlayBackFile());
    }
}
