/*
 * Stand-in for Google Play services maps (not served): options for a new MapView. The app never
 * sets any.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    public GoogleMapOptions() {
    }
}
