/*
 * Keeps the flight panel and the drone marker current by reposting one Runnable on mHandler every
 * 500 ms, from construction until the Activity is destroyed.
 */
package com.welterix.technolog.presenter;

import android.app.Activity;

import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.view.NormalFlyView;

public class NormalFlyBDPresenter extends NormalFlyPresenter {

	public NormalFlyBDPresenter(NormalFlyView mNormalFlyView) {
		super(mNormalFlyView);
		this.mHandler.post(this.updateGpsParameterPanelRunnable);
	}

	/**
	 * @Description 周期性运行,将飞行数据显示在控制面板上,并更新飞行器在地图上的位置
	 * 
	 */
	protected Runnable updateGpsParameterPanelRunnable = new Runnable() {
		@Override
		public void run() {
			// The view must be an Activity; this check is what ends the loop.
			if (((Activity) mNormalFlyView).isDestroyed()) return;
			mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformationGPS);
			// Positions inside China go through WGSToBD09 before reaching the map; other positions
			// are shown unconverted.
			if (MapUtil.isInChina(mGxWiFiManager.droneLatLng))
				mNormalFlyView.updateDroneOnMap(WGSToBD09(mGxWiFiManager.droneLatLng));
			else
				mNormalFlyView.updateDroneOnMap(mGxWiFiManager.droneLatLng);// 更新飞行器在地图上的位置
			// Reposts itself on each run, so it repeats every 500 ms until the screen is destroyed.
			mHandler.postDelayed(updateGpsParameterPanelRunnable, 500L);
		}
	};
}
