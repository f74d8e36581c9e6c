/*
 * Base for the FH handlers. It declares the YUVDataCallBackInterface that native frame callbacks
 * implement and the temp-video folder constant. It also changes WiFi SSID, config and channel
 * through gxSelectUFOActivity static calls keyed by its userID. Each change method reads the value
 * back and reports success only when the read-back matches the request.
 */
package com.util;

import com.milerix.gxSelectUFOActivity;

public abstract class WiFiHandlerFH extends WiFiHandler {
	private final String TAG = this.getClass().getSimpleName();
	public static final boolean IS_FH_RECORD = false;
	public static final String TEMP_VIDEO_PATH = "/WiFiUFO/UFO_Video/temp/";

	public WiFiHandlerFH(int clientType) {
		super(clientType);
	}

	public interface YUVDataCallBackInterface {
		void update(int videoWidth, int videoHeight);

		void update(byte[] yuvdata);

		void update(byte[] y, byte[] u, byte[] v);
	}

	@Override
	public boolean modifyWiFiSsid(String ssid) {
		String mac = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
		if (mac != null) {
			// The MAC is expected in AA:BB:CC:DD:EE:FF form. Substrings 9-11, 12-14 and 15-17 take
			// the last three octets without colons, so ssid "UFO" becomes "UFODDEEFF". A MAC
			// string shorter than 17 characters throws StringIndexOutOfBoundsException.
			String fullSsid = ssid + mac.substring(9, 11) + mac.substring(12, 14) + mac.substring(15, 17);
			if (!gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, fullSsid)) {
				return false;
			}
		}
		String nSsid = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
		// When no MAC is known, nothing is written, and success depends only on whether the
		// current SSID already contains ssid.
		return (nSsid != null && (nSsid.contains(ssid))) ? true : false;
	}

	@Override
	public boolean modifyWiFiConfig(String ssid, int channelInt, String pwd) {
		String mac = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
		if (mac != null) {
			String fullSsid = ssid + mac.substring(9, 11) + mac.substring(12, 14) + mac.substring(15, 17);
			// The result of setWiFiConfig2 is not checked here. Success is judged only by the SSID
			// and channel read back afterwards.
			gxSelectUFOActivity.setWiFiConfig2(gxSelectUFOActivity.userID, fullSsid, channelInt, pwd);
		}
		String nSsid = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
		int channel = gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
		return (nSsid != null && nSsid.contains(ssid)) && channelInt == channel;
	}

	@Override
	public boolean modifyWiFiChannel(int channel) {
		gxSelectUFOActivity.setChannel(gxSelectUFOActivity.userID, channel);
		int gChannel = gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
		return channel == gChannel;
	}
}
