package com.welterix.technolog.view;

/**
 * 视频/图片界面View接口
 *
 */

public interface MediaView {
}
