/*
 * Stand-in for Baidu's map SDK (not served): something drawn on the map (a Marker or a Polyline).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    Overlay() {
    }
}
