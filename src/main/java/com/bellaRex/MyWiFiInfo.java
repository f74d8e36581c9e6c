/*
 * Reads the phone's WiFi link through a lazily created singleton whose WifiManager comes from a
 * static Context, so setContext must run before any getter is used; the gateway comes from DHCP as
 * a dotted string and the SSID without its quotes.
 */
package com.bellaRex;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's current WiFi link, read from the WifiManager.
 */
public class MyWiFiInfo {
    private static Context context;
    private static MyWiFiInfo instance;

    public static void setContext(Context context) {
        MyWiFiInfo.context = context;
    }

    public static synchronized MyWiFiInfo getInstance() {
        if (instance == null)
            instance = new MyWiFiInfo();
        return instance;
    }

    private WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public String getMacAddress() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public String getCurrentGateway() {
        int ip = getWifiManager().getDhcpInfo().gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public String getCurrentWifiSsid() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        return ssid.replace("\"", "");
    }
}
