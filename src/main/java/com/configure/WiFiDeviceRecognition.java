package com.configure;

import android.content.Context;

import com.util.WiFiHandler;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerFH8632Dev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW90Dev;

/**
 * Tells the drone from the WiFi network the phone is on: its gateway, or for the Anyka camera
 * its SSID, picks the handler and the device type.
 */
public class WiFiDeviceRecognition {
    public static final int DEV_TYPE_NONE = 0;
    public static final int DEV_TYPE_FH_W90 = 1;
    public static final int DEV_TYPE_FH_W60 = 2;
    public static final int DEV_TYPE_FH_8632 = 3;
    public static final int DEV_TYPE_ANYKA = 5;
    public static final int DEV_TYPE_BW = 6;

    private static int currentDevType = DEV_TYPE_NONE;

    public static int getCurrentDevType() {
        return currentDevType;
    }

    /**
     * Returns null for a network that is no known drone.
     */
    public static WiFiHandler getWiFiHandler(Context context, String gateway, String ssid) {
        if (ssid != null && ssid.toLowerCase().contains("anyka")) {
            currentDevType = DEV_TYPE_ANYKA;
            return new WiFiHandlerAnyka(context, 0);
        }
        if ("172.17.10.1".equals(gateway)) {
            currentDevType = DEV_TYPE_FH_W90;
            return new WiFiHandlerFHW90Dev(context, 0);
        }
        if ("172.19.10.1".equals(gateway)) {
            currentDevType = DEV_TYPE_FH_8632;
            return new WiFiHandlerFH8632Dev(context, 0);
        }
        if ("172.16.10.1".equals(gateway)) {
            currentDevType = DEV_TYPE_FH_W60;
            return new WiFiHandlerFHW60Dev(context, 0);
        }
        if ("192.168.1.1".equals(gateway)) {
            currentDevType = DEV_TYPE_BW;
            return new WiFiHandlerBWDev(context, 0);
        }
        currentDevType = DEV_TYPE_NONE;
        return null;
    }
}
