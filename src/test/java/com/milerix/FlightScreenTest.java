package com.milerix;

import com.fh.lib.FHNetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FlightScreenTest {
    private ActivityController<gxSelectUFOActivity> controller;
    private gxSelectUFOActivity screen;

    @Before
    public void open() throws Exception {
        DroneLink.reset();
        controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private byte[] lastFrame() {
        List<byte[]> frames = FHNetSDK.getSerialFrames();
        return frames.get(frames.size() - 1);
    }

    @Test
    public void connectsAndSendsTheSticks() throws Exception {
        DroneLink.connect(screen, DroneLink.FH_W90_GATEWAY, "FH_UFO_334455");
        DroneLink.await(() -> FHNetSDK.getSerialFrames().size() > 2);
        byte[] frame = lastFrame();
        assertEquals(13, frame.length);
        assertEquals('h', frame[0]);
        assertEquals(1, frame[1]);
    }
}
