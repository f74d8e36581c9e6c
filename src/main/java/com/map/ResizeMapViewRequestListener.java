/*
 * Callback through which the map arrows request a resize in a direction.
 */
package com.map;

/**
 * 调整地图大小请求监听器
 */
public interface ResizeMapViewRequestListener {
    void resize(boolean toLeft);
}
