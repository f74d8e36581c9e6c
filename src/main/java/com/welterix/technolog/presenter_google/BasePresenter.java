/*
 * Gives each presenter the serial output data singleton, a main-thread Handler for posted and
 * delayed work, and a log tag taken from the runtime class name.
 */
package com.welterix.technolog.presenter_google;

import android.os.Handler;
import android.os.Looper;

import com.util.serial.SerialOutputData;

public class BasePresenter {

    protected SerialOutputData mSerialOutputData;
    protected Handler mHandler;
    protected String TAG = this.getClass().getSimpleName();


    public BasePresenter() {
        mSerialOutputData = SerialOutputData.getInstance();
        mHandler = new Handler(Looper.getMainLooper());
    }
}
