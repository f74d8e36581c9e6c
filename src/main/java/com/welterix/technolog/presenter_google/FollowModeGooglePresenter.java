/*
 * Google-map follow-mode presenter: after the parent's update, it overwrites the phone latitude
 * and longitude fields with the view's Google-map phone position.
 */
package com.welterix.technolog.presenter_google;

import com.google.android.gms.maps.model.LatLng;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.view.FollowModeView;

public class FollowModeGooglePresenter extends FollowModePresenter {
    public FollowModeGooglePresenter(FollowModeView view) {
        super(view);
    }

    /**
     * 更新手机经纬度
     */
    @Override
    public void updatePhoneLatLng() {
        super.updatePhoneLatLng();
        LatLng latLng = mFollowModeView.getPhoneGoogleLatLng();
        phoneLongitude = latLng.longitude;
        phoneLatitude = latLng.latitude;
    }
}
