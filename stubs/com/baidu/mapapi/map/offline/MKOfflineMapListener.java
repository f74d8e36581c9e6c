/*
 * Stand-in for Baidu's map SDK (not served): told about offline-map events.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
