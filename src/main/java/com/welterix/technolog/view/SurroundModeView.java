package com.welterix.technolog.view;

/**
 * 环绕模式View接口
 *
 */

public interface SurroundModeView {
    /**
     * 监视遥控器或者无人机是否断开连接
     */
    void onDroneUnconneted();

    /**
     * 环绕模式切换之后的提示
     */
    void onSurroundModeSwitch(boolean isEnable);
}
