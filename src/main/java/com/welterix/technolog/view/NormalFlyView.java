/*
 * Declares what a normal-flight screen must show: disconnect and forbid prompts, the drone's map
 * position, telemetry panels for GPS and non-GPS data, signal level, test information and a VR
 * mode switch.
 */
package com.welterix.technolog.view;

import com.amap.api.maps.model.LatLng;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;

/**
 * 普通飞行模式View接口
 *
 */

public interface NormalFlyView {
    /**
     * 监视遥控器或者无人机是否断开连接
     */
    void onDroneUnconneted();

    /**
     * 当前地图无人机的位置
     */
    void updateDroneOnMap(LatLng latLng);

    /**
     * The same map update in Baidu coordinates; the overload is chosen at compile time by the
     * LatLng class the caller passes, so callers holding AMap, Baidu or Google points need no
     * conversion here.
     */
    void updateDroneOnMap(com.baidu.mapapi.model.LatLng latLng);

    /**
     * Google-coordinate variant of the map update.
     */
    void updateDroneOnMap(com.google.android.gms.maps.model.LatLng latLng);

    /**
     * 摇杆一直打开不允许操作
     */
    void onRudderOnForbidPrompt();

    /**
     * 解锁失败禁止操作
     */
    void onUnlockForbidPrompt();

    /**
     * 更新遥控器的参数信息，这里单独处理非GPS环境
     *
     * @param droneRealTimeInfomation 实时信息
     */
    void updateParameterPanel(DroneRealTimeInfomation droneRealTimeInfomation);

    /**
     * 更新遥控器的参数信息，这里单独处理GPS环境
     *
     * @param droneRealTimeInfomationGPS 实时信息
     */
    void updateParameterPanel(DroneRealTimeInfomationGPS droneRealTimeInfomationGPS);

    /**
     * 更新无人机信号强度
     *
     * @param count 遥控器能够收到无人机的信号的强度
     */
    void updateWiFiSignalLevel(int count);

    /**
     * 更新测试信息
     *
     * @param droneTestInformation 测试信息
     */
    void updateDroneTestInformation(DroneTestInformation droneTestInformation);

    /**
     * isOpen tells the view whether VR mode is on or off.
     */
    void setVRMode(boolean isOpen);
}
