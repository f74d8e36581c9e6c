/*
 * Keeps one shared manager for the Wi-Fi link to a drone. A broadcast receiver watches network
 * state. On CONNECTED it asks WiFiDeviceRecognition for a device-specific WiFiHandler matching the
 * current gateway and SSID, wires callbacks into it, and starts connection, video and the control
 * sender on a background thread. On DISCONNECTED it tears them down. Serial packets from the
 * handler are cached in public fields and then forwarded to the registered listener. setContext
 * must be called before the first getInstance, because the constructor reads the static context.
 */
package com.bellaRex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;

import com.configure.ConfigureParameter;
import com.configure.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.google.android.gms.maps.model.LatLng;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;
import com.welterix.technolog.model.SurroundModeACK;
import com.welterix.technolog.model.WayPointModeACK;
import com.util.WiFiHandler;
import com.util.serial.SerialSender;
import com.zhy.utils.L;

public class GXWiFiManager {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Static and read by the private constructor, so it must be set before the singleton is first
	 * created.
	 */
	private static Context mContext;
	private static GXWiFiManager mGXWiFiManager;
	private WifiManager mWifiManager;
	private MyWiFiInfo mMyWiFiInfo;
	private SerialSender mSerialSender = null;
	/**
	 * Set true only after a CONNECTED broadcast yields a recognised handler; set false again for
	 * an unrecognised network or on disconnect.
	 */
	public boolean connectingAvailable = false;
	/**
	 * This value and controlSenderInterval are kept here so that a SerialSender created on a later
	 * connection starts with the latest settings.
	 */
	public boolean isControlPause = false;
	public long controlSenderInterval = 70;
	public boolean isStartVideo = true;
	/**
	 * Null until a CONNECTED broadcast is recognised. The SD, photo and record delegators below
	 * dereference it directly, so callers must only use them while a handler exists.
	 */
	private WiFiHandler mWiFiHandler = null;
	private IntentFilter intentFilter;
	private boolean isReceiverRegister = false;
	private AvailableConnectionOnConnectedListener mAvailableConnectionOnConnectedListener;
	public boolean isGpsFine = false;
	
	/**
	 * These fields hold the most recent packet of each type and are overwritten by every matching
	 * packet in handleSerialReceiveData.
	 */
	public DroneRealTimeInfomation mDroneRealTimeInformation;
    public DroneRealTimeInfomationGPS mDroneRealTimeInformationGPS;
    public LatLng droneGoogleLatLng;
    public com.baidu.mapapi.model.LatLng droneLatLng;
	
	public WayPointModeACK mWayPointModeACK;
	public SurroundModeACK mSurroundModeACK;
	public DroneTestInformation mDroneTestInformation;
	
	public interface AvailableConnectionOnConnectedListener {
		public void onAvailableConnected();
		public void onUnavailableConnected();
		public void onDisconnected();
	}

	/**
	 * The callback is stored so that a handler created on a later connection receives it too; it
	 * is also applied at once to any current handler.
	 */
	public void setWiFiHandlerCallback(WiFiHandler.Callback callback) {
		mCallback = callback;
		if(mWiFiHandler != null) 
			mWiFiHandler.setCallback(callback);
	}
	/**
	 * This listener is called for every packet, after the manager has already cached it.
	 */
	public void setWiFiHandlerSerialReceiveDataListener(WiFiHandler.SerialReceiveDataListener listener)
	{
		mSerialReceiveDataListener = listener;
	}
	public void setAvailableConnectionOnConnectedListener(AvailableConnectionOnConnectedListener listener) {
		mAvailableConnectionOnConnectedListener = listener;
	}
	public WiFiHandler.SerialReceiveDataListener mSerialReceiveDataListener;
    public WiFiHandler.Callback mCallback;
    
	/**
	 * Dispatches on the packet's runtime type; packets of any other type are ignored. For example,
	 * GpsFine 1 makes isGpsFine true, and any other value makes it false.
	 */
	private void handleSerialReceiveData(Object data)
    {
        if (data instanceof DroneRealTimeInfomation)
        {
            mDroneRealTimeInformation = (DroneRealTimeInfomation)data;
            isGpsFine = (mDroneRealTimeInformation.GpsFine == 1); //判断GPS信号的好坏
        }
        else if (data instanceof DroneRealTimeInfomationGPS)
        {
            mDroneRealTimeInformationGPS = (DroneRealTimeInfomationGPS)data;

            // The Baidu and Google coordinates are built from the same raw latitude and longitude
            // with no conversion between them.
            droneLatLng = new com.baidu.mapapi.model.LatLng(
            		mDroneRealTimeInformationGPS.AirplaneLat,
            		mDroneRealTimeInformationGPS.AirplaneLon);
            
            droneGoogleLatLng = new LatLng(mDroneRealTimeInformationGPS.AirplaneLat, mDroneRealTimeInformationGPS.AirplaneLon);
		}
        else if (data instanceof WayPointModeACK)
        {
            mWayPointModeACK = (WayPointModeACK)data;

            L.e(TAG, "WayPointModeACK");
        }
        else if (data instanceof SurroundModeACK)
        {
            mSurroundModeACK = (SurroundModeACK)data;
        }
        else if (data instanceof DroneTestInformation)
        {
            mDroneTestInformation = (DroneTestInformation)data;
        }
    }
	
	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * The first call creates the instance, which enables Wi-Fi and builds the intent filter; later
	 * calls return that same object.
	 */
	public static GXWiFiManager getInstance() {
		if (null == mGXWiFiManager) {
			mGXWiFiManager = new GXWiFiManager();
		}
		return mGXWiFiManager;
	}

	/**
	 * Wi-Fi is switched on if it is off. The filter is only prepared here; nothing is received
	 * until openConnection registers it.
	 */
	private GXWiFiManager() {
		mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if(!mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(true);
		
		mMyWiFiInfo = MyWiFiInfo.getInstance();

		intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		// onReceive acts only on NETWORK_STATE_CHANGED_ACTION; the other actions in this filter
		// reach it but are ignored.
		intentFilter.addAction("connected");
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
	}

	public WiFiHandler getWiFiHandler() {
		return mWiFiHandler;
	}
	/**
	 * 设置视频开启模式
	 * @param isStart 开启或关闭
	 */
	public void setStartVideo(boolean isStart)
	{
		isStartVideo = isStart;
	}
	

	//SD卡存储
	 public void startSDRecord(){ mWiFiHandler.startSDRecord();}

     //停止视频
     public void stopSDRecord(){mWiFiHandler.stopSDRecord();}

     //获取视频状态
     public boolean isRecordingSD() {return mWiFiHandler.isRecordingSD();	}

     public boolean startSDFormat(){return mWiFiHandler.startSDFormat();}
     public boolean stopSDFormat(){return mWiFiHandler.stopSDFormat();}
     public int getSDFormatState(){return mWiFiHandler.getSDFormatState();}
     public int gxGetSDState(){return mWiFiHandler.getSDState();}
	
	/**
	 * 拍照
	 * 
	 * @return 是否拍照成功
	 */
	public boolean SDTakePhoto() { return mWiFiHandler.SDshot(); }
	
	public boolean takePhoto() {
		// For these two app builds, the camera LED is signalled before the handler takes the
		// photo; the handler's result is returned either way.
		if (ConfigureParameter.APP == "E_DRONE" ||
			ConfigureParameter.APP == "GD_WIFIUFO") {
				gxSelectUFOActivity.startCameraLed(gxSelectUFOActivity.userID);
		}

		return mWiFiHandler.takePhoto(null, null);
	}

	/**
	 * 启动视频
	 */
	public void startRecord() {
		// Recording starts on the handler first, and the LED is signalled afterwards only for the
		// two listed builds; stopRecord follows the same order.
		mWiFiHandler.startRecord(null);
		if (ConfigureParameter.APP == "E_DRONE" ||
			ConfigureParameter.APP == "GD_WIFIUFO") {
			gxSelectUFOActivity.startVideoLed(gxSelectUFOActivity.userID);
		}
	}

	/**
	 * 关闭视频
	 */
	public void stopRecord() { 
		mWiFiHandler.stopRecord(null);
		if (ConfigureParameter.APP == "E_DRONE" ||
			ConfigureParameter.APP == "GD_WIFIUFO")
			gxSelectUFOActivity.stopVideoLed(gxSelectUFOActivity.userID);
	}
	
	/**
	 * 视频旋转180°
	 */
	public void rotateScreen() { 
		if(mWiFiHandler != null)
			mWiFiHandler.rotateScreen(); 
	}
	
	/**
	 * 获取FPS
	 * 
	 * @return FPS数
	 */
	public int getFPS() {
		if(mWiFiHandler != null)
			return mWiFiHandler.getFPS();
		return 0;
	}
	
	/**
	 * 图传输出2路
	 * 
	 * @param onOff 打开OR关闭
	 */
	public void twoScreen(boolean onOff, boolean restartVideoStream) {
		if(mWiFiHandler != null)
			mWiFiHandler.twoScreen(onOff, restartVideoStream);
	}
	
	/**
	 * 是否支持视频分辨率切换
	 * 
	 * @return Boolean
	 */
	public boolean isSupportVideoDefinitionSwitch() {
		// Always reports no support, whatever device is connected.
		return false;
	}
	/**
	 * 是否支持SD卡功能
	 */
	public boolean isSupportSD() {
		if(mWiFiHandler != null)
			return mWiFiHandler.isSupportSD();
		return false;
	}

	private BroadcastReceiver wifiStateListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					if (state == NetworkInfo.State.CONNECTED) {
						// A new handler is chosen on every CONNECTED event, from the current
						// gateway and SSID.
						mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(context,
								mMyWiFiInfo.getCurrentGateway(), mMyWiFiInfo.getCurrentWifiSsid());
						
						// A network that is not recognised leaves connectingAvailable false and
						// tells the listener that the connection is unusable.
						if(mWiFiHandler == null)
						{
							connectingAvailable = false;
							if (null != mAvailableConnectionOnConnectedListener)
								mAvailableConnectionOnConnectedListener.onUnavailableConnected();
							return;
						}
							
						// Callbacks are re-applied because each connection may produce a fresh
						// handler instance.
						mWiFiHandler.setCallback(mCallback);
						// The wrapper caches the packet before forwarding it, so the public fields
						// already reflect that packet when the external listener runs.
						mWiFiHandler.setSerialReceiveDataListener(new WiFiHandler.SerialReceiveDataListener() {
							@Override
							public void onReceive(Object data) {
								handleSerialReceiveData(data);
								if (mSerialReceiveDataListener != null)
									mSerialReceiveDataListener.onReceive(data);
							}
						});
						
						connectingAvailable = true;
						
						gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();
						
						// The listener hears about the connection before the background
						// initialisation finishes, so onAvailableConnected does not mean video is
						// already running.
						if (null != mAvailableConnectionOnConnectedListener) {
							mAvailableConnectionOnConnectedListener
									.onAvailableConnected();
						}
						new Thread() {
							public void run() {
								// Prepares a Looper so that code on this worker thread can create
								// Android Handlers.
								Looper.prepare();
								
								// This is a chain: initConnection, then the saved two-screen
								// setting, then startVideo. Each later step runs only if the
								// earlier one succeeded.
								boolean initSuccess = mWiFiHandler.initConnection();
								if(initSuccess) {
									MySharedPreferences sp = 
											new MySharedPreferences(mContext);
									
									mWiFiHandler.twoScreen(sp.getTwoScreenSwitch(), true);
									
									initSuccess = mWiFiHandler.startVideo(null);
								}
								if(initSuccess) {
									if ((ConfigureParameter.APP == "CX_10WIFI" ||
										ConfigureParameter.APP == "JET_JAT_ULTRA" ||
										ConfigureParameter.APP == "YXIANG_WIFI"))
									{
										// For the three listed builds, the video is reversed when
										// the orientation is reported as 3.
										if (3 == gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID)) {
											gxSelectUFOActivity.reversalVideoCasually(gxSelectUFOActivity.userID);
										}
									}
									// When the recognised device type is 4, control-data
									// initialisation and the periodic sender are skipped.
									if(WiFiDeviceRecognition.getCurrentDevType() != 4)
									{
										mWiFiHandler.initSendControlData(null);
										sendControlData();
									}

									//MDL特殊处理：若尚未倒像，则进行倒像
									if(mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains("mdl"))
									{
										MySharedPreferences sp = new MySharedPreferences(mContext);
										if(!sp.getReversalVideo())
										{
											gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
											sp.saveReversalVideo();
											
										}
									}
									// The SD state is read after the stream has started, then
									// stored both statically and in preferences under SD_STATUS.
									WiFiHandler.setInitSDStatus(mWiFiHandler.getSDState());
									MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", WiFiHandler.SDInitStatus);
								}
								
							};
						}.start();
						
					} else if (state == NetworkInfo.State.DISCONNECTED) {
						// The listener is told before teardown. Video stops before the connection
						// closes, and the handler reference stays non-null afterwards.
						if (null != mAvailableConnectionOnConnectedListener) {
							mAvailableConnectionOnConnectedListener
									.onDisconnected();
						}
						connectingAvailable = false;
						if (mWiFiHandler != null) {
							mWiFiHandler.stopVideo(null);
							mWiFiHandler.closeConnection();
						}
						if(mSerialSender != null) 
						{
							mSerialSender.stopSender();mSerialSender = null;
						}
					}
				}

			}
		}
	};

	/**
	 * The flag lets unregisterWiFiStateReceiver skip the call when nothing is registered, because
	 * unregistering an unknown receiver throws IllegalArgumentException.
	 */
	private void registerWiFiStateReceiver() {
		mContext.registerReceiver(wifiStateListener, intentFilter);
		isReceiverRegister = true;
	}

	public void unregisterWiFiStateReceiver() {
		if(isReceiverRegister) {
			mContext.unregisterReceiver(wifiStateListener);
			isReceiverRegister = false;
		}
	}
	
	/**
	 * Only registers the receiver; the real connection work happens when a CONNECTED broadcast
	 * arrives.
	 */
	public void openConnection() {
		registerWiFiStateReceiver();
	}
	
	/**
	 * The receiver stays registered, so a later CONNECTED broadcast can set up the link again.
	 */
	public void closeConnection() {
		if(mSerialSender != null) 
		{
			mSerialSender.stopSender();mSerialSender = null;
		}
		
		if(mWiFiHandler != null) 
		{
			mWiFiHandler.stopVideo(null);
			mWiFiHandler.closeConnection();
			L.e(TAG, "after mWiFiHandler.stopVideo(null);");
		}
	}
	
	/**
	 * Any running sender is stopped and replaced. The new one gets the current pause flag and
	 * interval before it starts.
	 */
	private void sendControlData() {
		if (mSerialSender != null)
    		mSerialSender.stopSender();
		
		mSerialSender = new SerialSender(mContext, mWiFiHandler);
		mSerialSender.setPause(isControlPause);
		mSerialSender.setInterval(controlSenderInterval);
    	mSerialSender.startSender();
	}

	/**
	 * The flag is stored for future senders and also applied to the live sender, if there is one;
	 * setControlDataInterval works the same way.
	 */
	public void setControlPause(boolean pause) {
		isControlPause = pause;
		if(mSerialSender != null) 
			mSerialSender.setPause(pause);
	}
	
	public void setControlDataInterval(long interval) {
		controlSenderInterval = interval;
		if(mSerialSender != null) 
			mSerialSender.setInterval(interval);
	}
	
}
