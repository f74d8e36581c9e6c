package com.welterix.technolog.view;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * 跟随模式View接口
 *
 */

public interface FollowModeView {
    /**
     * 获取手机的位置信息(Google地图)
     */
    LatLng getPhoneGoogleLatLng();

    /**
     * 获取手机的位置信息(百度地图)
     */
    com.baidu.mapapi.model.LatLng getPhoneLatLng();

    /**
     * 监视遥控器或者无人机是否断开连接
     */
    void onDroneUnconneted();

    /**
     * 跟随模式切换之后的提示
     */
    void onFollowModeSwitchPrompt(boolean isEnable);

    /**
     * 手机位置改变
     */
    void onLocationChanged(Location location);

    /**
     * 提示打开手机GPS
     */
    void promptOpenGPS();
}
