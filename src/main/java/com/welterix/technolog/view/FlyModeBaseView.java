package com.welterix.technolog.view;

/**
 * 飞行模式切换界面接口
 *
 */

public interface FlyModeBaseView {
    /**
     * 监视遥控器或者无人机是否断开连接
     */
    void onDroneUnconneted();
}
