/*
 * Stand-in for Baidu's map SDK (not served): the result of a position-to-city search.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final int cityCode;

    ReverseGeoCodeResult(ERRORNO error, int cityCode) {
        this.error = error;
        this.cityCode = cityCode;
    }

    public int getCityCode() {
        return cityCode;
    }
}
