/*
 * Base for the flight-mode presenters. It hands the context to GXWiFiManager and caches its Wi-Fi
 * link handler. It also converts WGS84 positions to Baidu's BD09 system and pulses the
 * position-hold flag to leave a flight mode.
 */
package com.welterix.technolog.super_presenter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bellaRex.GXWiFiManager;
import com.util.WiFiHandler;

public class FlyBasePresenter extends BasePresenter {
	
	protected GXWiFiManager mGxWiFiManager;
	
	protected WiFiHandler mWiFiHandler;
	
	private CoordinateConverter converter = new CoordinateConverter();
	
	// WGS84经纬度坐标系统  转化为 BD09 (百度坐标系统)
	protected LatLng WGSToBD09(LatLng latLng) {
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(latLng);
		return converter.convert();
	}

	public FlyBasePresenter(Context context) {
		GXWiFiManager.setContext(context);
		mGxWiFiManager = GXWiFiManager.getInstance();
		if(mGxWiFiManager != null)
			mWiFiHandler = mGxWiFiManager.getWiFiHandler();
	}

	public void cancelFlyMode() {
		/* 恢复定点模式 */
		mSerialOutputData.setGpsMode(true);
		// The GPS-mode flag stays set for one second and is then cleared on the main thread, so
		// the request goes out as a one-second pulse rather than being held.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSerialOutputData.setGpsMode(false);
			}
		}, 1000);
		/* END */
	}
	
	/* 
	 * 返回无人机是否连接
	 * 每次重新获取mWiFiHandler，为空即未连接
	 * */
	public boolean isDroneConnected() {
		// The cached handler is refreshed on every call, so code that reads mWiFiHandler
		// afterwards sees the current link, or null once it is gone.
		mWiFiHandler = mGxWiFiManager.getWiFiHandler();
		return mWiFiHandler != null;
	}

}
