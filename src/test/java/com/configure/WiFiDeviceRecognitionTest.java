package com.configure;

import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerFH8632Dev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW90Dev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WiFiDeviceRecognitionTest {

    @Test
    public void theGatewayPicksTheHandlerAndTheDeviceType() {
        ActivityController<gxSelectUFOActivity> controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        gxSelectUFOActivity screen = controller.get();
        assertEquals(WiFiHandlerFHW90Dev.class, WiFiDeviceRecognition.getWiFiHandler(screen, "172.17.10.1", "FH_1").getClass());
        assertEquals(WiFiHandlerFH8632Dev.class, WiFiDeviceRecognition.getWiFiHandler(screen, "172.19.10.1", "FH_2").getClass());
        assertEquals(WiFiHandlerFHW60Dev.class, WiFiDeviceRecognition.getWiFiHandler(screen, "172.16.10.1", "FH_3").getClass());
        assertEquals(WiFiDeviceRecognition.DEV_TYPE_FH_W60, WiFiDeviceRecognition.getCurrentDevType());
        assertEquals(WiFiHandlerBWDev.class, WiFiDeviceRecognition.getWiFiHandler(screen, "192.168.1.1", "BW").getClass());
        // An unknown gateway gives no handler and sets the recorded device type back to none.
        assertNull(WiFiDeviceRecognition.getWiFiHandler(screen, "10.0.0.1", "home"));
        assertEquals(WiFiDeviceRecognition.DEV_TYPE_NONE, WiFiDeviceRecognition.getCurrentDevType());
        // Takes the activity through pause, stop and destroy so it is not left running after the
        // check.
        controller.pause().stop().destroy();
    }
}
