/*
 * Stand-in for Baidu's map SDK (not served): a point of interest tapped on the map. The stand-in
 * draws no POIs, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
