/*
 * Stand-in for Baidu's map SDK (not served): the description of an overlay; BaiduMap.addOverlay
 * turns it into the overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
