package com.milerix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bellaRex.GXWiFiManager;
import com.fh.lib.FHNetSDK;
import com.util.serial.SerialOutputData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the phone on a drone's WiFi network as a device does: connection info and gateway, then
 * the CONNECTED broadcast delivered to the receivers with the activity as their context.
 */
public class DroneLink {
    public static final String FH_W90_GATEWAY = "172.17.10.1";
    public static final String PHONE_MAC = "02:00:00:00:00:00";

    /** Clears what one test's app leaves in static state for the next: the manager and the drone. */
    public static void reset() throws Exception {
        Field manager = GXWiFiManager.class.getDeclaredField("mGXWiFiManager");
        manager.setAccessible(true);
        manager.set(null, null);
        FHNetSDK.logout(gxSelectUFOActivity.userID);
        gxSelectUFOActivity.userID = 0;
        FHNetSDK.clearSerialFrames();
        FHNetSDK.sdCardPresent = false;
        FHNetSDK.gpsFine = 1;
        Field armed = FHNetSDK.class.getDeclaredField("armed"); // the drone starts on the ground, locked
        armed.setAccessible(true);
        armed.setInt(null, 0);
        Field points = FHNetSDK.class.getDeclaredField("wayPoints"); // and holds no mission
        points.setAccessible(true);
        ((java.util.List<?>) points.get(null)).clear();
        FHNetSDK.droneLat = 22.5431; // where a follow left it
        FHNetSDK.droneLon = 114.0579;
        Constructor<SerialOutputData> fresh = SerialOutputData.class.getDeclaredConstructor(); // no flag left set
        fresh.setAccessible(true);
        SerialOutputData.setmSerialOutputData(fresh.newInstance());
    }

    public static void connect(Activity screen, String gateway, String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setMacAddress(PHONE_MAC);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        String[] octets = gateway.split("\\.");
        for (int i = 3; i >= 0; i--)
            dhcp.gateway = dhcp.gateway << 8 | Integer.parseInt(octets[i]);
        shadowOf(wifi).setDhcpInfo(dhcp);

        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                1, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent))
            receiver.onReceive(screen, intent);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
