/*
 * Stand-in for Baidu's map SDK (not served): a change of map status, applied by
 * BaiduMap.animateMapStatus.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
