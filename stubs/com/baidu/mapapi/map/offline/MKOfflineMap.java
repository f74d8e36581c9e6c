/*
 * Stand-in for Baidu's map SDK (not served): the offline-map download list, kept in memory. No
 * map server is reachable from the stand-in, so a started download stays at 0 % and no progress
 * is ever reported.
 */
package com.baidu.mapapi.map.offline;

import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;

    private final Map<Integer, MKOLUpdateElement> downloads = new HashMap<Integer, MKOLUpdateElement>();
    private MKOfflineMapListener listener;

    public MKOfflineMap() {
    }

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /** The city's entry, or null when the city is not in the list. */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return downloads.get(cityId);
    }

    /**
     * Adds the city to the list, or resumes it when paused. False when it is already
     * downloading.
     */
    public boolean start(int cityId) {
        MKOLUpdateElement element = downloads.get(cityId);
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = cityId;
            downloads.put(cityId, element);
        } else if (element.status != MKOLUpdateElement.SUSPENDED) {
            return false;
        }
        element.status = MKOLUpdateElement.DOWNLOADING;
        return true;
    }

    public boolean pause(int cityId) {
        MKOLUpdateElement element = downloads.get(cityId);
        if (element == null || element.status != MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        element.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityId) {
        return downloads.remove(cityId) != null;
    }
}
