/*
 * Drives the normal-flight screen on AMap by polling the drone's GPS data every 500 ms on
 * mHandler, pushing it to the parameter panel and moving the drone icon. Drone coordinates arrive
 * as WGS-84 and are converted to GCJ-02 before they are placed on the map. The loop starts in the
 * constructor and stops only when the Activity is destroyed.
 */
package com.welterix.technolog.presenter_amap;

import android.app.Activity;
import com.amap.api.maps.model.LatLng;
import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.util.UtilLatLng;
import com.welterix.technolog.view.NormalFlyView;

public class NormalFlyAMapPresenter extends NormalFlyPresenter {

    public NormalFlyAMapPresenter(NormalFlyView mNormalFlyView) {
        super(mNormalFlyView);
        // Starts a loop that reposts itself every 500 ms, including while no GPS data has arrived,
        // until the screen is destroyed.
        mHandler.post(updateGpsParameterPanelRunnable);
    }

    // 用于更新仪表盘数据的任务，单次延时为500毫秒
    protected Runnable updateGpsParameterPanelRunnable = new Runnable() {
        @Override
        public void run() {
            // The view must be an Activity; once it is destroyed the runnable returns without
            // reposting, which ends the loop.
            if (((Activity) mNormalFlyView).isDestroyed()) return;
            if (mGxWiFiManager.mDroneRealTimeInformationGPS == null) {
                // 状态数据尚未获取到，稍后再次尝试
                mHandler.postDelayed(updateGpsParameterPanelRunnable, 500);
            } else {
                mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformationGPS);
                // 以飞机的经纬度更新飞机图标在地图上的位置
                UtilLatLng gcjLatLng = MapUtil.gps84_To_Gcj02(mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLat,mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLon);
                // When the conversion yields null, the drone icon stays where it is and only the
                // panel changes in this round.
                if (gcjLatLng != null){
                    mNormalFlyView.updateDroneOnMap(new LatLng(gcjLatLng.getWgLat(),gcjLatLng.getWgLon()));
                }

                // 500毫秒后再次更新
                mHandler.postDelayed(updateGpsParameterPanelRunnable, 500);
            }
        }
    };

}
