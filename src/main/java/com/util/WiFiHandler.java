/*
 * Abstract base for the drone link handlers: it declares the video, recording, photo and
 * control-data operations each subclass must implement, and gives the optional SD-card, WiFi and
 * screen operations defaults that report success or absence without doing any work. The SD initial
 * status is a static field shared by every instance and read and written through the static
 * accessors. Incoming serial data and recording completion reach the caller through two listener
 * fields that subclasses invoke. getFilePath builds timestamped media file paths.
 */
package com.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class WiFiHandler
{
	protected boolean isLocalRecording = false;
	/**
	 * Stored unchanged from the constructor; no method shown here reads it.
	 */
	public int controlDataFormat;
	/**
	 *SD卡现在状态 
	 */
	//SD卡状态
	///SD卡查看完毕，并没有SD卡
    public static final int SD_NO_FOUND	= 4;
    ///SD卡查看完毕，SD卡存在
    public static final int SD_FOUND	= 0;
    ///SD卡加载完毕，并正常可操作
    public static final int SD_LOADED	= 1;
    ///SD卡正常
    public static final int SD_NORMALLY = 2;
    ///SD卡正在格式化
    public static final int SD_FORMATTING = 3; 
    //SD卡初始化状态
    public static int SDInitStatus = SD_NO_FOUND;
    
    /**
     * Codes for getSDFormatState, numbered separately from the SD_ state codes, so a 1 from one
     * method does not mean the same as a 1 from the other.
     */
    public static final int FORMAT_SUCCESS = 1;	//SD卡格式化成功
	public static final int FORMAT_ING 	   = 2;	//SD卡正在格式化
	public static final int FORMAT_FAIL	   = 3; //SD卡格式化失败
	
    //串口数据接收监听器
	public interface SerialReceiveDataListener{
		public void onReceive(Object data);
	}
	/**
	 * While null, onSerialReceive drops incoming data.
	 */
	protected SerialReceiveDataListener mSerialReceiveDataListener;
	
	/**
	 * Subclasses call this when serial data arrives; it is delivered on the caller's thread.
	 */
	protected void onSerialReceive(Object data)
	{
		if(mSerialReceiveDataListener != null)
			mSerialReceiveDataListener.onReceive(data);
	}
	/**
	 * Replaces any earlier listener; passing null stops delivery.
	 */
	public void setSerialReceiveDataListener(SerialReceiveDataListener mSerialReceiveDataListener)
	{
		this.mSerialReceiveDataListener = mSerialReceiveDataListener;
	}
	public enum SDState{
		SD_READY,
		SD_FORMATTING,
		SD_NO_READY
	}
	
    /**照片存放路径*/
	public static final String photoPath  = "/WiFiUFO/UFO_Photo/";
	/**视频存放路径*/
	public static final String videoPath =  "/WiFiUFO/UFO_Video/";
   
	public WiFiHandler(int format)
	{
		this.controlDataFormat = format;
	}
	
	/**
	 * Static, so the value is seen by every handler instance.
	 */
	public static void setInitSDStatus(int status)
	{
		SDInitStatus = status;
	}
	
	public static int getInitSDStatus()
	{
		return SDInitStatus;
	}
	
	/**
	 *  实现连接无人机
	 * 
	 */
	public boolean initConnection()
	{
		// Default reports success without connecting; subclasses override it to open their links.
		return true;
	}
	
	public void closeConnection()
	{
		
	}
	
    /**
     * Subclasses fire onRecordFinish from stopRecord.
     */
    public interface Callback {
    	void onRecordFinish();
    }
   
	public  void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * While null, subclasses skip the record-finished notification.
	 */
	public Callback mCallback;

	/**开启实时画面*/
	public  abstract boolean startVideo(Object surfaceHolder);
	/**停止画面*/
	public abstract void stopVideo(Object surfaceHolder);
	/**录像*/
	public abstract void startRecord(Object surfaceHolderOrView);
	/**停止录像*/
	public abstract void stopRecord(Object surfaceHolderOrView);
	
	/**控制模式初始化*/
	public abstract void initSendControlData(Object objectArg);
	/**控制模式发送命令*/
	public abstract void sendControlData(byte[] data);
	
	/**截图保存图片*/
	public abstract boolean takePhoto( Object outputStream , String filePath);
	
	/**开始SD录像*/
	public abstract void startSDRecord();
	/**结束SD录像*/
	public abstract void stopSDRecord();
	/**
	 * Default reports success without taking a shot.
	 */
	public boolean SDshot()
	{
		return true;
	}
	/**返回视频帧率*/
	public  int getFPS()
	{
		// -1 signals that no frame rate is available.
		return -1;
	}
	
	/**是否支持SD卡功能*/
	public boolean isSupportSD()
	{
		return false;
	}
	/**获得SD卡状态*/
	public int getSDState()
	{
		// Matches isSupportSD returning false in the base class.
		return SD_NO_FOUND;
	}
	/**是否正在SD卡进行录像*/
	public abstract boolean isRecordingSD();
	
	/** 开始格式化SD卡 */
	public boolean startSDFormat()
	{
		return true;
	}

	/** 结束格式化SD卡 */
	public boolean stopSDFormat()
	{
		return true;
	}
	
	/**获取 SD卡格式化状态*/
	public int getSDFormatState()
	{
		// Default reports failure because the base class has no card to format.
		return FORMAT_FAIL;
	}
	
	/*切换UFO显示画面*/
	public void rotateScreen()
	{
		
	}
	
	//是否双画面显示
	private boolean isTwoScreen = false;
	
	/*双画面显示,originalRatio表示保持原始比例*/
	public void twoScreen(boolean isTwoScreen , boolean originalRatio)
	{
		// Only the flag is kept here; originalRatio is ignored unless a subclass uses it.
		this.isTwoScreen = isTwoScreen;
	}
	//是否双画面显示
	public boolean isTwoScreen(){
		return isTwoScreen;
	}
	
	/*设置WiFi名称和通道*/
	public boolean modifyWiFiConfig(String ssid, int channel,
			String security) {
		// Default accepts the settings without sending them anywhere.
		return true;
	}
	
	/*设置WiFi名称*/
	public boolean modifyWiFiSsid(String ssid)
	{
		return true;
	}
	
	/*设置WiFi通道*/
	public boolean modifyWiFiChannel(int channel)
	{
		return true;
	}
	
	/**
	 * Returns null when path is null, when the directory cannot be created, or when the canonical
	 * path cannot be resolved. Two calls within the same second return the same path.
	 */
	public static String getFilePath(String path, String ext) {
		if( path==null)
			return null;
		File dir = new File(path);
		if (!dir.exists()) {
			if (!dir.mkdirs()) // 目录创建具体路径失败
				return null;
		}
		Date date = new Date();
		// The sss field pads seconds to three digits, so 14:05:07 gives the time part 1405007.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmsss",
				Locale.getDefault());
		String filename = df.format(date) + "." + ext;
		File file = new File(path, filename);
		try {
			// getCanonicalPath can throw IOException; the catch logs it and the method falls
			// through to null.
			return file.getCanonicalPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
