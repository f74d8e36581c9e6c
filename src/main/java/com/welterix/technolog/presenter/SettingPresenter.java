/*
 * Reads and writes user settings: photo and video resolution in one preference store, control mode
 * in another, and waypoint defaults (height, maximum height, speed, stay time) in a preference
 * file of their own. It also drives the inherited serial output data, switching its control range
 * between HUNDRED and THIRTY and raising one-second calibration flags for the accelerometer and
 * geomagnetism. The takeoff GPS flag lives only in this instance and is lost with it.
 */
package com.welterix.technolog.presenter;

import android.content.Context;

import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.welterix.technolog.super_presenter.BasePresenter;
import com.util.serial.ControlParameterRange;
import com.zhy.utils.SPUtils2;

public class SettingPresenter extends BasePresenter {

	private Context mContext;
	private MySharedPreferences sp1;
	private MySharedPreferences2 sp2;
	private SPUtils2 wayPointSettingSPUtils2;
	private final String WAYPOINT_SETTING_PREFERENCE_FILE_NAME = "WAYPOINT_SETTING_PREFERENCE_FILE_NAME";
	private final int defaultHeight = 0;
	private final int maxHeight = 0;
	private final int speed = 0;
	private final int stayTime = 0;
	
	private final String SP_DEFAULT_HEIGHT = "SP_DEFAULT_HEIGHT";
	private final String SP_MAX_HEIGHT = "SP_MAX_HEIGHT";
	private final String SP_SPEED = "SP_SPEED";
	private final String SP_STAY_TIME = "SP_STAY_TIME";
	private boolean isEnableTakeoffGpsFine = false;

	public SettingPresenter(Context context) {
		this.mContext = context;
		sp1 = new MySharedPreferences(mContext);
		sp2 = MySharedPreferences2.getInstance();
		wayPointSettingSPUtils2 = new SPUtils2(WAYPOINT_SETTING_PREFERENCE_FILE_NAME);
	}
	
	public void cameraPositionReset() {
	}


	public int getPhotoResolution() {
		// 0 is passed as the default for both resolution reads.
		return sp2.getPhotoResolutionRatio(0);
	}

	public int getVideoResolution() {
		return sp2.getVideoResolutionRatio(0);
	}

	public void setPhotoResolution(int photoResolution) {
		sp2.setPhotoResolutionRatio(photoResolution);
	}
	public void setVideoResolution(int videoResolution) {
		sp2.setVideoResolutionRatio(videoResolution);
	}

	public void setHighSpeed(boolean isHighSpeed) {
		if (isHighSpeed){
			mSerialOutputData.setmControlParameterRange(ControlParameterRange.HUNDRED);
		} else {
			mSerialOutputData.setmControlParameterRange(ControlParameterRange.THIRTY);
		}
	}

	public void accelerometerCalibrate() {
		// The flag stays true for 1000 ms and is then cleared by the posted Runnable; a call
		// inside that window returns here, so repeated taps queue no extra clears.
		if(mSerialOutputData.isCalibrationFlag())
			return;
		mSerialOutputData.setCalibrationFlag(true);
		/**
		 * 一秒后清除校准标志
		 */
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSerialOutputData.setCalibrationFlag(false);
			}
		}, 1000);
	}

	public void geomagnetismCalibrate() {
		// Same one-second pulse as accelerometerCalibrate, on the geomagnetism flag.
		if(mSerialOutputData.isGeomagnetismCalibrate())
			return;
		mSerialOutputData.setGeomagnetismCalibrate(true);
		/**
		 * 一秒后清除校准标志
		 */
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSerialOutputData.setGeomagnetismCalibrate(false);
			}
		}, 1000);
	}

	public boolean isEnableTakeoffGpsFine() {
		return isEnableTakeoffGpsFine;
	}

	public void setEnableTakeoffGpsFine(boolean isEnableTakeoffGpsFine) {
		this.isEnableTakeoffGpsFine = isEnableTakeoffGpsFine;
	}

	public int getControlMode() {
		// Control mode is read with Get_Hand_Flag and written with Save_Replacement_Date on the
		// same store.
		return sp1.Get_Hand_Flag();
	}

	public void setControlMode(int controlMode) {
		sp1.Save_Replacement_Date(controlMode);
	}
	
	public int getDefaultHeight() {
		// Each waypoint value is kept under its own key in the waypoint preference file with 0
		// passed as the default; the cast expects the stored value to be an Integer.
		return (Integer) wayPointSettingSPUtils2.get(this.mContext, SP_DEFAULT_HEIGHT, 0);
	}

	public void setDefaultHeight(int defaultHeight) {
		wayPointSettingSPUtils2.put(this.mContext, SP_DEFAULT_HEIGHT, defaultHeight);
	}
	public int getMaxHeight() {
		return (Integer) wayPointSettingSPUtils2.get(this.mContext, SP_MAX_HEIGHT, 0);
	}

	public void setMaxHeight(int maxHeight) {
		wayPointSettingSPUtils2.put(this.mContext, SP_MAX_HEIGHT, maxHeight);
	}
	public int getSpeed() {
		return (Integer) wayPointSettingSPUtils2.get(this.mContext, SP_SPEED, 0);
	}

	public void setSpeed(int speed) {
		wayPointSettingSPUtils2.put(this.mContext, SP_SPEED, speed);
	}
	
	public int getStayTime() {
		return (Integer) wayPointSettingSPUtils2.get(this.mContext, SP_STAY_TIME, 0);
	}

	public void setStayTime(int stayTime) {
		wayPointSettingSPUtils2.put(this.mContext, SP_STAY_TIME, stayTime);
	}
	
}
