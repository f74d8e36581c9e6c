/*
 * Tracks the phone's own position for follow mode, keeping the inherited phoneLatitude and
 * phoneLongitude current and handing each fix to the view. The constructor registers GPS updates
 * at once through initLocationReceiver, and stopLocation unregisters that same listener. With GPS
 * on, the last known fix from the best fine-accuracy provider seeds the coordinates before live
 * updates arrive.
 */
package com.welterix.technolog.presenter;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.view.FollowModeView;

public class FollowModeBDPresenter extends FollowModePresenter {

	private Context mContext;
	private LocationManager mLocationManager;

	public FollowModeBDPresenter(FollowModeView followModeView) {
		super(followModeView);
		// The view must also be a Context, or this cast throws ClassCastException.
		this.mContext = ((Context) followModeView);
		// Field initializers, locationListener included, run after super(...) returns and before
		// this line, so the listener already exists when it is registered here.
		initLocationReceiver();
	}

	public void initLocationReceiver() {
		this.mLocationManager = ((LocationManager) this.mContext
				.getSystemService(Context.LOCATION_SERVICE));
		// With GPS off, the view is asked to prompt and the listener is still registered, so
		// updates start once it is turned on.
		if (!this.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			this.mFollowModeView.promptOpenGPS();
			this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 1.0F,
					this.locationListener);
			return;
		}
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// Only enabled providers count here; this provider is used only for the cached fix, while
		// updates are requested from GPS below.
		String bestProvider = this.mLocationManager.getBestProvider(criteria, true);
		Location lastKnownLocation = this.mLocationManager
				.getLastKnownLocation(bestProvider);
		if (lastKnownLocation != null) {
			LatLng latLng = new LatLng(lastKnownLocation.getLatitude(),
					lastKnownLocation.getLongitude());
			this.phoneLatitude = latLng.latitude;
			this.phoneLongitude = latLng.longitude;
			this.mFollowModeView.onLocationChanged(lastKnownLocation);
		}
		// Asks for fixes no more often than about every 1000 ms and after at least 1 m of
		// movement.
		this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 1.0F,
				this.locationListener);
	}

	@Override
	public void stopLocation() {
		this.mLocationManager.removeUpdates(this.locationListener);
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			phoneLatitude = location.getLatitude();
			phoneLongitude = location.getLongitude();
			mFollowModeView.onLocationChanged(location);
		}

		@Override
		public void onProviderEnabled(String provider) {
			// A freshly enabled provider updates the coordinates but, unlike onLocationChanged,
			// does not notify the view.
			Location location = mLocationManager
					.getLastKnownLocation(provider);
			if (location != null) {
				phoneLatitude = location.getLatitude();
				phoneLongitude = location.getLongitude();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
}
