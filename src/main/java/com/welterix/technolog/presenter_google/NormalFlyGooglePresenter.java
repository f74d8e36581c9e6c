package com.welterix.technolog.presenter_google;

import android.app.Activity;

import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.view.NormalFlyView;

public class NormalFlyGooglePresenter extends NormalFlyPresenter {

    public NormalFlyGooglePresenter(NormalFlyView normalFlyView) {
        super(normalFlyView);
        // Field initializers run after super() and before this line, so the runnable exists. It
        // reschedules itself every 500 ms on the main thread, until the screen is destroyed.
        mHandler.post(updateGpsParameterPanelRunnable);
    }

    protected Runnable updateGpsParameterPanelRunnable = new Runnable() {
        @Override
        public void run() {
            if (((Activity) mNormalFlyView).isDestroyed()) return;
            mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformationGPS);
            mNormalFlyView.updateDroneOnMap(mGxWiFiManager.droneGoogleLatLng);
            mHandler.postDelayed(updateGpsParameterPanelRunnable, 500);
        }
    };

}
