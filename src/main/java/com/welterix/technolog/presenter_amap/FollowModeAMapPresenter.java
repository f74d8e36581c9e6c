/*
 * Tracks the phone's own GPS position for follow mode, storing it in the inherited phoneLatitude
 * and phoneLongitude and passing each fix to the view. When GPS is on, the constructor seeds the
 * position from the last known fix, and in either case it registers one listener for GPS updates.
 * stopLocation must be called to unregister that listener.
 */
package com.welterix.technolog.presenter_amap;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.view.FollowModeView;

public class FollowModeAMapPresenter extends FollowModePresenter {

    private Context mContext;
    private LocationManager mLocationManager;// 定位管理器

    public FollowModeAMapPresenter(FollowModeView mFollowModeView) {
        super(mFollowModeView);
        // The view must itself be a Context, such as an Activity, or this cast throws
        // ClassCastException.
        mContext = (Context) mFollowModeView;
        initLocationReceiver();
    }

    private void initLocationReceiver() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 检查是否打开GPS模块

        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 如果已经打开GPS模块
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE); // ACCURACY_FINE:获取精确位置。ACCURACY_COARSE:获取大概位置
            // With enabledOnly set to true this picks the best enabled provider for fine accuracy;
            // the last known fix comes from that provider, but the live updates below always use
            // GPS_PROVIDER.
            String bestProvider = mLocationManager.getBestProvider(criteria, true);

            // 获取上一次的已知位置的定位信息
            Location lastKnownLocation = mLocationManager.getLastKnownLocation(bestProvider);
            if (lastKnownLocation != null) {
                // 记录上一次保存的定位信息
                LatLng latLng = new LatLng(lastKnownLocation.getLatitude(),lastKnownLocation.getLongitude());
                phoneLatitude =latLng.latitude;
                phoneLongitude = latLng.longitude;
                mFollowModeView.onLocationChanged(lastKnownLocation);

            }
            // 开始定位服务
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
        } else {

            // With GPS off the listener is still registered, so updates start once it is turned on.
            mFollowModeView.promptOpenGPS();
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
        }
    }

    @Override
    public void stopLocation() {
        mLocationManager.removeUpdates(locationListener);
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // When a provider is switched on, the stored position is seeded from its last fix
            // without notifying the view; live fixes then arrive through onLocationChanged.
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                // 记录上一次保存的定位信息
               phoneLatitude = location.getLatitude();
                phoneLongitude = location.getLongitude();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            // Each fix overwrites the stored position before the view is called, so the
            // presenter's fields already match the fix the view receives.
            phoneLatitude =location.getLatitude();
            phoneLongitude=location.getLongitude();
            mFollowModeView.onLocationChanged(location);
        }
    };
}
