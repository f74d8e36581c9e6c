/*
 * Stand-in for Baidu's map SDK (not served): one city's entry in the offline-map download list.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;

    public int cityID;
    /** Not known to the stand-in, which has no city table: null. */
    public String cityName;
    public int status;
    /** Download progress in percent. */
    public int ratio;
}
