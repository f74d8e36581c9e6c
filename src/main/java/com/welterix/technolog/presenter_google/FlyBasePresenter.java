/*
 * Base for flight presenters. It binds the Wi-Fi manager singleton to the activity and takes its
 * Wi-Fi handler, which carries control packets. It also offers WGS-84 to BD-09 conversion, a
 * one-second GPS-mode pulse and a connection check.
 */
package com.welterix.technolog.presenter_google;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.milerix.gxSelectUFOActivity;
import com.bellaRex.GXWiFiManager;
import com.util.WiFiHandler;

public class FlyBasePresenter extends BasePresenter {
    protected GXWiFiManager mGxWiFiManager;
    protected WiFiHandler mWiFiHandler;

    private CoordinateConverter converter = new CoordinateConverter();

    /**
     * The context must be a gxSelectUFOActivity, or the cast throws.
     */
    public FlyBasePresenter(Context context) {
        GXWiFiManager.setContext((gxSelectUFOActivity) context);
        mGxWiFiManager = GXWiFiManager.getInstance();
        if (mGxWiFiManager != null) {
            mWiFiHandler = mGxWiFiManager.getWiFiHandler();
        }
    }

    /**
     * One converter is reused, so the source type and the coordinate are set again before each
     * convert.
     */
    protected LatLng WGSToBD09(LatLng latLng) {
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);

        return converter.convert();
    }


    public void cancelFlyMode() {
        mSerialOutputData.setGpsMode(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSerialOutputData.setGpsMode(false);
            }
        }, 1000);
    }

    public boolean isDroneConnected() {
        // Fetched again on each call, so a handler that appears after construction is seen.
        mWiFiHandler = mGxWiFiManager.getWiFiHandler();
        return mWiFiHandler != null;
    }


    public com.google.android.gms.maps.model.LatLng getDroneLatLng() {
        return mGxWiFiManager.droneGoogleLatLng;
    }


}
