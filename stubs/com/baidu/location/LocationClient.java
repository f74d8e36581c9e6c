/*
 * Stand-in for Baidu's location SDK (not served): locates the phone through Android's
 * LocationManager (the GPS provider when the option opens GPS, the network provider otherwise),
 * every scan span, and hands each fix to the registered listeners on the main thread, in BD-09
 * when the option asks for "bd09ll" (other coordinate types are passed on as the device gives
 * them, WGS-84). The last known fix, if any, is delivered at start. Without the location
 * permission no fix arrives, as with the real client.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0,
                    locationListener, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission or no such provider: no fix will come.
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(locationListener);
    }

    private void deliver(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if ("bd09ll".equals(option.coorType)) {
            LatLng bd09 = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(latitude, longitude)).convert();
            latitude = bd09.latitude;
            longitude = bd09.longitude;
        }
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(latitude);
        bdLocation.setLongitude(longitude);
        bdLocation.setRadius(location.getAccuracy());
        bdLocation.setDirection(location.getBearing());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
