/*
 * Stand-in for Google Play services maps (not served): screen pixels to map points, for the
 * camera at the time the projection was taken. The map is taken as flat around the camera
 * target, which sits at the view's centre: the whole world is 256 dp * 2^zoom wide, and a
 * degree of latitude is a degree of longitude divided by cos(latitude) (Mercator, locally).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final double degreesPerPixel;
    private final double cosLatitude;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, float density, int width, int height) {
        this.target = target;
        this.degreesPerPixel = 360.0 / (256.0 * density * Math.pow(2, zoom));
        this.cosLatitude = Math.cos(Math.toRadians(target.latitude));
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = target.longitude + (point.x - width / 2.0) * degreesPerPixel;
        double latitude = target.latitude - (point.y - height / 2.0) * degreesPerPixel * cosLatitude;
        return new LatLng(latitude, longitude);
    }
}
