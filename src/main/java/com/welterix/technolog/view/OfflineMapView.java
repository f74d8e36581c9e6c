package com.welterix.technolog.view;

/**
 * 离线地图界面View形象接口
 *
 */

public interface OfflineMapView {
    /**
     * 当前下载的进度
     *
     * @param ratio 百分比
     */
    void updateRatio(int ratio);

    /**
     * 监视遥控器或者无人机是否断开连接
     */
    void onDroneUnconneted();

    /**
     * 断开连接
     */
    void onOffline();

    /**
     * 提示各种下载需要的信息
     *
     * @param downloadPrompt 下载提示
     */
    void downloadPrompt(String downloadPrompt);
}
