package com.welterix.technolog.util;

import com.baidu.mapapi.model.LatLng;

/**
 * Conversions between the three coordinate systems the maps use: WGS-84 (GPS, what the drone
 * and the phone report, and Google), GCJ-02 (AMap, China only) and BD-09 (Baidu, GCJ-02 shifted
 * once more). GCJ-02 differs from WGS-84 only inside China, so WGS-84 <-> GCJ-02 leaves points
 * outside China unchanged.
 */
public class MapUtil {
    /** Krasovsky 1940 ellipsoid: semi-major axis and eccentricity squared. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Rough box around China. A null point (no drone fix yet) is not in China.
     */
    public static boolean isInChina(LatLng latLng) {
        return latLng != null && isInChina(latLng.latitude, latLng.longitude);
    }

    public static boolean isInChina(double lat, double lon) {
        return lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
    }

    /** WGS-84 to GCJ-02; points outside China are returned as they are. */
    public static UtilLatLng gps84_To_Gcj02(double lat, double lon) {
        if (!isInChina(lat, lon)) {
            return new UtilLatLng(lat, lon);
        }
        double[] offset = gcjOffset(lat, lon);
        return new UtilLatLng(lat + offset[0], lon + offset[1]);
    }

    /**
     * GCJ-02 to WGS-84: the WGS-84 point whose GCJ-02 image is the given point, found by
     * iterating (to about 1e-9 degrees). Points outside China are returned as they are.
     */
    public static UtilLatLng gcj_To_Gps84(double lat, double lon) {
        if (!isInChina(lat, lon)) {
            return new UtilLatLng(lat, lon);
        }
        double wgLat = lat;
        double wgLon = lon;
        for (int i = 0; i < 30; i++) {
            double[] offset = gcjOffset(wgLat, wgLon);
            double errorLat = wgLat + offset[0] - lat;
            double errorLon = wgLon + offset[1] - lon;
            wgLat -= errorLat;
            wgLon -= errorLon;
            if (Math.abs(errorLat) < 1e-9 && Math.abs(errorLon) < 1e-9) {
                break;
            }
        }
        return new UtilLatLng(wgLat, wgLon);
    }

    /** BD-09 to WGS-84, through GCJ-02. */
    public static LatLng bd09_To_Gps84(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        UtilLatLng gps = gcj_To_Gps84(z * Math.sin(theta), z * Math.cos(theta));
        return new LatLng(gps.getWgLat(), gps.getWgLon());
    }

    /** GCJ-02 minus WGS-84 at a WGS-84 point, in degrees: {latitude, longitude}. */
    private static double[] gcjOffset(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
