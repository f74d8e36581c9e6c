package com.welterix.technolog.util;

/**
 * A latitude/longitude pair in degrees, as MapUtil returns it. Which coordinate system it is in
 * depends on the conversion that produced it.
 */
public class UtilLatLng {
    private double wgLat;
    private double wgLon;

    public UtilLatLng(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    @Override
    public String toString() {
        return wgLat + "," + wgLon;
    }
}
