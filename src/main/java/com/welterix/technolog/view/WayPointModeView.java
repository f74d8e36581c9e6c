/*
 * Declares the waypoint-mode screen: prompts for mode changes and limits, live drone position, and
 * map drawing of added waypoints and the lines between them in Google, Baidu or AMap coordinates,
 * plus getters that hand mission settings back as ints.
 */
package com.welterix.technolog.view;

import com.amap.api.maps.model.LatLng;

/**
 * 航点模式View接口
 *
 */

public interface WayPointModeView {
    /**
     * 监视遥控器或者无人机是否断开连接
     */
    void onDroneUnconneted();

    /**
     * 显示地图，方便航点模式选点
     */
    void showMapForWayPointMode();

    /**
     * 切换无人机航点模式可能出现的位置没找到的提示
     */
    void onDronePositionNotFound();

    /**
     * 无人机在地图上位置的实时更新(Google地图)
     */
    void updateDroneOnMap(com.google.android.gms.maps.model.LatLng latLng);

    /**
     * 无人机在地图上位置的实时更新(百度地图)
     */
    void updateDroneOnMap(com.baidu.mapapi.model.LatLng latLng);

    /**
     * 监听航点模式的切换
     */
    void onPointWayModeSwitch(boolean onOrOff);

    /**
     * 飞行超过航点距离的提示
     */
    void onPointOutOfDistanceLimit();

    /**
     * 航点个数超过上限的提示
     *
     * @param countLimit 上限
     */
    void onPointCountLimit(int countLimit);

    /**
     * 航点模式中切换之后的提示
     */
    void onWayPointModeSwitchPrompt(boolean isEnable);

    /**
     * 提示没有航点不能起飞
     */
    void promptNoWayPoint();

    /**
     * Prompt paired with promptNoWayPoint, named for the start of a waypoint run.
     */
    void promptWayPointStarting();

    /**
     * Takes no coordinates, so one method serves all three map libraries.
     */
    void clearWayPoint();

    /**
     * One overload per map library, chosen by the LatLng class of point and prevPoint. This one
     * takes Google coordinates.
     */
    void onAddWayPoint(com.google.android.gms.maps.model.LatLng point, com.google.android.gms.maps.model.LatLng prevPoint, int index);

    /**
     * Baidu-coordinate overload of the same waypoint callback.
     */
    void onAddWayPoint(com.baidu.mapapi.model.LatLng point, com.baidu.mapapi.model.LatLng prevPoint, int index);

    /**
     * AMap overload, using the imported com.amap LatLng.
     */
    void onAddWayPoint(LatLng point, LatLng prevPoint, int index);

    /**
     * Connects startPoint to endPoint in Google coordinates.
     */
    void drawLine(com.google.android.gms.maps.model.LatLng startPoint, com.google.android.gms.maps.model.LatLng endPoint);

    /**
     * Baidu variant of drawLine.
     */
    void drawLine(com.baidu.mapapi.model.LatLng startPoint, com.baidu.mapapi.model.LatLng endPoint);

    /**
     * AMap variant of drawLine.
     */
    void drawLine(LatLng startPoint, LatLng endPoint);

    /**
     * Passes a height for the waypoint at position.
     */
    void onSettingPointHeight(int position, int height);

    /**
     * Mission settings are read back from the view as plain ints.
     */
    int getSpeed();

    int getStayTime();

    int getDefaultHeight();

    int getMaxHeight();
}
