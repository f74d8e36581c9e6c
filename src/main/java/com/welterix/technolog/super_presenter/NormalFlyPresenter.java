/*
 * Drives the main flight screen. The constructor posts two main-thread loops that re-post
 * themselves: one sends the manager's real-time information to the view every 100 ms, the other
 * sends test information every 200 ms. Both stop once the activity is destroyed. It also registers
 * a connection listener that starts a thread on connect to poll the Wi-Fi signal level each
 * second, and stops that thread on disconnect. lock, flyBack and emergency each set a serial flag
 * and clear it one second later. The other methods pass straight through to the manager or the
 * view.
 */
package com.welterix.technolog.super_presenter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welterix.technolog.view.NormalFlyView;
import com.bellaRex.GXWiFiManager;

public class NormalFlyPresenter extends FlyBasePresenter {

	public NormalFlyView mNormalFlyView;
	private boolean isVRMode = false;
	/**
	 * Must be an Activity, because the refresh loops and the signal thread cast it to check
	 * isDestroyed.
	 */
	private Context mContext;
	
	/**
	 *  定时查询信号强度的线程
	 */
	private WiFiSignalLevelUpdateThread mWiFiSignalLevelUpdateThread;
	
	/* 循环从 GXWiFiManager 获取参数信息 */
	public Runnable updateGpsParameterPanelRunnable;
	/**
	 * Re-posts itself every 100 ms on the main thread, until the screen is destroyed.
	 */
	private Runnable updateParameterPanelRunnable = new Runnable() {
		@Override
		public void run() {
			// Once the activity is destroyed the runnable returns without re-posting itself, which
			// ends the loop for good.
			if (((Activity) mContext).isDestroyed()) return;
			mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformation);
			mHandler.postDelayed(updateParameterPanelRunnable, 100);
		}
	};

	private Runnable updateDroneTestInformationRunnable = new Runnable() {
		@Override
		public void run() {
			if (((Activity) mContext).isDestroyed()) return;
			mNormalFlyView.updateDroneTestInformation(mGxWiFiManager.mDroneTestInformation);
			mHandler.postDelayed(updateDroneTestInformationRunnable, 200);
		}
	};
	/* END */

	public NormalFlyPresenter(NormalFlyView normalFlyView) {
		super((Context)normalFlyView);
		mContext = (Context) normalFlyView;
		mNormalFlyView = normalFlyView;
		
		// Posting rather than calling directly runs the first refresh on the main thread, after
		// the current message and after construction has finished.
		mHandler.post(updateParameterPanelRunnable);
		mHandler.post(updateDroneTestInformationRunnable);
		
		mGxWiFiManager.setAvailableConnectionOnConnectedListener(new GXWiFiManager.AvailableConnectionOnConnectedListener() {
			@Override
			public void onAvailableConnected() {
				// A new thread is created on each connect, since a Java thread that has finished
				// cannot be started again.
				mWiFiSignalLevelUpdateThread = new WiFiSignalLevelUpdateThread();
				mWiFiSignalLevelUpdateThread.start();
			}
			@Override
			public void onDisconnected() {
				if(mWiFiSignalLevelUpdateThread != null)
					mWiFiSignalLevelUpdateThread.stopRun();
			}
			@Override
			public void onUnavailableConnected() {
			}
		});
	}

	/**
	 *  电机锁定
	 */
	public void lock() {
		// Set for one second, then cleared on the main thread, so the lock request goes out as a
		// pulse.
		mSerialOutputData.setLockTakeOff(true);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSerialOutputData.setLockTakeOff(false);
			}
		}, 1000);
		/* END */
	}

	/**
	 *  安全返航
	 */
	public void flyBack() {
		// Same one-second pulse pattern, used for the return-home flag.
		mSerialOutputData.setFlyFlag(true);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				/* 关闭安全反航标志 */
				mSerialOutputData.setFlyFlag(false);
			}
		}, 1000);
		/* END */
	}

	/**
	 *  紧急制动
	 */
	public void emergency() {
		// Same one-second pulse pattern, used for the emergency-stop flag.
		mSerialOutputData.setGXEmergencyStop(true);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSerialOutputData.setGXEmergencyStop(false);
			}
		}, 1000);
		/* END */
	}

	public void deviceTest(boolean isClick) {
		// Passes the button state through unchanged, so the flag stays set until this is called
		// again with false.
		mSerialOutputData.setDeviceTest(isClick);
	}

	public boolean isGpsFine() {
		return mGxWiFiManager.isGpsFine;
	}

	/* 设置停止循环从串口发送Command */
	public void setSerialSenderPause(boolean pause) {
		mGxWiFiManager.setControlPause(pause);
	}

	/* 获取Arm状态 */
	public int getArmed() {
		// Returns 0 until the manager has received its first real-time information.
		if(mGxWiFiManager != null
				&& mGxWiFiManager.mDroneRealTimeInformation != null) {
			return mGxWiFiManager.mDroneRealTimeInformation.Armed;
		}else {
			return 0;
		}
	}

	/* 切换VR模式 */
	public void setVRMode(boolean isOpenVRMode) {
		this.isVRMode = isOpenVRMode;
		mGxWiFiManager.twoScreen(isVRMode,true);
		mNormalFlyView.setVRMode(isVRMode);
	}

	/* 更新信号强度 */
	/**
	 *  信号强度由 WiFiSignalLevelUpdateThread 每秒更新一次
	 */
	public void updateWiFiSignalLevel() {
	}
	
	// 根据Wi-Fi链接状态来更新信号强度！
	class WiFiSignalLevelUpdateThread extends Thread {
		
		/**
		 * Set by stopRun from onDisconnected.
		 */
		private boolean isStop = false;
		
		public void stopRun() {
			isStop = true;
		}
		
		@Override
		public void run() {
			// The loop also ends when the activity is destroyed, even if no disconnect was
			// reported.
			while(!isStop && !((Activity) mContext).isDestroyed()) {
				WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiinfo = wifiManager.getConnectionInfo();
				// Maps the RSSI to one of 6 levels, 0 to 5.
				final int level = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 6);
				// The view update is posted to the main thread, because Android views may only be
				// touched on that thread.
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						mNormalFlyView.updateWiFiSignalLevel(level);
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After the loop ends, the indicator is reset to 0 so that no stale level stays on
			// screen.
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					mNormalFlyView.updateWiFiSignalLevel(0);
				}
			});
		}
		
	}

}
