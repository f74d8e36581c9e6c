/*
 * Gives each presenter the SerialOutputData instance used to send commands, a Handler on the main
 * looper for posted and delayed work, and a log tag taken from the runtime class name.
 */
package com.welterix.technolog.super_presenter;

import android.os.Handler;
import android.os.Looper;

import com.util.serial.SerialOutputData;

public class BasePresenter {
	
	/**
	 * 串口数据发送者
	 */
	protected SerialOutputData mSerialOutputData;

	/**
	 * 主线程Handler
	 * 
	 * */
	protected Handler mHandler;
	
	protected String TAG;
	
	public BasePresenter() {
		mSerialOutputData = SerialOutputData.getInstance();
		mHandler = new Handler(Looper.getMainLooper());
		TAG = getClass().getSimpleName();
	}
	
}
