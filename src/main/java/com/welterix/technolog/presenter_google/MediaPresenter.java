/*
 * Ties a media view to the Wi-Fi manager singleton and, when that singleton is non-null, to its
 * Wi-Fi handler, both fetched once at construction.
 */
package com.welterix.technolog.presenter_google;

import com.welterix.technolog.view.MediaView;
import com.bellaRex.GXWiFiManager;
import com.util.WiFiHandler;

public class MediaPresenter extends BasePresenter {

    private MediaView mMediaView;
    private GXWiFiManager mGxWiFiManager;
    private WiFiHandler mWiFiHandler;

    public MediaPresenter(MediaView mediaView) {
        super();
        this.mMediaView = mediaView;
        mGxWiFiManager = GXWiFiManager.getInstance();
        if (mGxWiFiManager != null)
            mWiFiHandler = mGxWiFiManager.getWiFiHandler();
    }


    public void takePhoto() {

    }
}
