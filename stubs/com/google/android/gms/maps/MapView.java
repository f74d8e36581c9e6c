/*
 * Stand-in for Google Play services maps (not served): the map view. It draws no tiles; it owns
 * one GoogleMap, hands it out through getMapAsync (on the main thread, later, as the real view
 * does), and saves and restores the camera and map type with the activity's state.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String KEY_LATITUDE = "camera_latitude";
    private static final String KEY_LONGITUDE = "camera_longitude";
    private static final String KEY_ZOOM = "camera_zoom";
    private static final String KEY_MAP_TYPE = "map_type";

    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
    }

    /** Restores the camera and map type saved by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
            map.setMapType(savedInstanceState.getInt(KEY_MAP_TYPE));
        }
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(KEY_LATITUDE, map.getCameraPosition().target.latitude);
        outState.putDouble(KEY_LONGITUDE, map.getCameraPosition().target.longitude);
        outState.putFloat(KEY_ZOOM, map.getCameraPosition().zoom);
        outState.putInt(KEY_MAP_TYPE, map.getMapType());
    }

    // Nothing is rendered or downloaded, so the other lifecycle calls have nothing to do.

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    /** The my-location layer is switched off, which deactivates any location source. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
