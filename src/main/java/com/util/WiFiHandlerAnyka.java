/*
 * Adapter that maps each WiFiHandler operation onto clientAnyka. Video, local recording and photos
 * go through an instance built from the context, while serial control, the GPS receiver, SD
 * recording, SD state and orientation go through static calls. initConnection starts the GPS
 * receiver with this handler and closeConnection stops it, so the two calls belong together.
 * Split-screen settings are stored in the base class and also forwarded to gxSelectUFOActivity.
 */
package com.util;

import android.content.Context;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientAnyka;

public class WiFiHandlerAnyka extends WiFiHandler {
	/**
	 * Built once in the constructor and used for live video, local recording and photos.
	 */
	private clientAnyka client;

	
	public WiFiHandlerAnyka(Context context, int format) {
		super(format);
		client = new clientAnyka(context);
	}

	@Override
	public boolean initConnection() {
		// Hands this handler to the receiver; closeConnection stops it.
		clientAnyka.startGPSInfoReceiver(this);
		return true;
	}
	
	@Override
	public void closeConnection()
	{
		super.closeConnection();
		clientAnyka.stopGPSInfoReceiver();
	}
	
	@Override
	public boolean startVideo(Object surfaceHolder) {
		// The holder argument is ignored; the client manages its own output.
		return client.startVideo();
	}

	@Override
	public void stopVideo(Object surfaceHolder) {
		client.stopVideo();
	}

	@Override
	public void initSendControlData(Object objectArg)
	{
		// Only logs the outcome; sendControlData is still allowed after a failed initialization.
		if(clientAnyka.initSerialANYKA())
			Log.e("gxSelectUFOActivity","Initialize serial successfully!");
		else
			Log.e("gxSelectUFOActivity","Initialize serial failed!");
	}
	@Override
	public void sendControlData(byte[] data)
	{
		// data must not be null because its length is read here.
		clientAnyka.sendDataANYKA(data ,data.length);
	}
	
	@Override
	public boolean takePhoto(Object outputStream, String filePath)
	{
		// Both arguments are ignored; the client picks where the photo goes.
		return client.takePhoto();
	}

    @Override
    public void startRecord(Object surfaceHolderOrView) {
        client.startRecord();
    }

    @Override
    public void stopRecord(Object surfaceHolderOrView)
    {
        // The callback below runs after the stop call whether or not a recording was active.
        client.stopRecord();
        if( mCallback != null)
        {
        	mCallback.onRecordFinish();
        }
    }

   //开始SD录像
    @Override
   	public void startSDRecord()
   	{
   		clientAnyka.startRecordANYKA();
   	}
   	//结束SD录像
    @Override
   	public void stopSDRecord()
   	{
   		clientAnyka.stopRecordANYKA();
   	}
    
    @Override
	public int getSDState()
	{
		try {
			// Each call blocks the caller for half a second before querying the card.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	// Only SD_NORMALLY or SD_NO_FOUND can come back from here.
    	return clientAnyka.getSdCardStateANYKA() ? SD_NORMALLY:SD_NO_FOUND;
	}
    
    @Override
    public boolean isSupportSD()
    {
    	return true;
    }
    
    public boolean isRecordingSD()
    {
    	return clientAnyka.getRecordStateANYKA();
    }
    
    @Override
    public void rotateScreen()
    {
    	// Toggles between 0 and 3; any other value leaves the orientation unchanged.
    	int orientation = clientAnyka.getVideoOrientionANYKA();
    	switch (orientation) {
		case 0:
			clientAnyka.setVideoOrientionANYKA(3);
			break;
		case 3:
			clientAnyka.setVideoOrientionANYKA(0);
		default:
			break;
		}
    }
    
    @Override
    public void twoScreen(boolean isTwoScreen , boolean originalRatio)
    {
    	// Keeps the base flag in step so isTwoScreen() reports the new value.
    	super.twoScreen(isTwoScreen, originalRatio);
        gxSelectUFOActivity.setTwoScreenPlay(isTwoScreen);
        gxSelectUFOActivity.setTwoScreenOriginalRatio(originalRatio);
    }
}
