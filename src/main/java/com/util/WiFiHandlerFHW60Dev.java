/*
 * Device handler that sends connection, video, phone-side photo and recording calls to a clientW60
 * instance. Serial control, on-device recording, SD formatting, device snapshots and screen layout
 * go to gxSelectUFOActivity static calls for its userID. SDshot and takePhoto share the
 * isSdTakePhoto flag, so a photo request that follows an on-device shot is answered without a
 * second capture. The Context passed to the constructor must be a gxSelectUFOActivity, because
 * control setup casts it to post a toast.
 */
package com.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW60;

import java.io.File;

public class WiFiHandlerFHW60Dev extends WiFiHandlerFH {
	private clientW60 client;
	/**
	 * Set by SDshot and consumed by the next takePhoto, which then returns true and skips
	 * client.takePhoto.
	 */
	protected boolean isSdTakePhoto = false;
	private Context context;

	public void setClient(clientW60 client) {
		this.client = client;
	}

	public WiFiHandlerFHW60Dev(Context context, int clientType) {
		super(clientType);
		setClient(new clientW60(context));
		this.context = context;
	}

	@Override
	public boolean initConnection() {
		return client.initConnection();
	}

	@Override
	public void closeConnection() {
		client.closeConnection();
	}

	@Override
	public boolean startVideo(Object obj) {
		return client.startVideo();
	}

	@Override
	public void stopVideo(Object obj) {
		client.stopVideo();

	}

	@Override
	public void initSendControlData(Object obj) {
		// Serial control starts only when configSerial returns true. If startSerial then fails,
		// the toast is posted through the activity's normalHandler so that it runs on that
		// handler's thread.
		if (gxSelectUFOActivity.configSerial(gxSelectUFOActivity.userID) == true) {
			if (!gxSelectUFOActivity.startSerial(gxSelectUFOActivity.userID, true,
					ConfigureParameter.SERIAL_RECEIVE_COMMAND_SET_TYEP.getValue(), null)) {
				((gxSelectUFOActivity) context).normalHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WiFiHandlerFHW60Dev.this.context, "Some one is controlling, you can't control!",
								Toast.LENGTH_LONG).show();
					}
				});

			}
		}
	}

	@Override
	public void sendControlData(byte[] data) {
		gxSelectUFOActivity.sendSerial(data, data.length);
	}

	@Override
	public boolean takePhoto(Object obj, String tips) {
		if (isSdTakePhoto) {
			isSdTakePhoto = false;
			return true;
		} else {
			return client.takePhoto();
		}
	}

	@Override
	public void startRecord(Object obj) {
		client.startRecord();
	}

	@Override
	public void stopRecord(Object obj) {
		client.stopRecord();
	}

	@Override
	public void startSDRecord() {
		gxSelectUFOActivity.startDevRecord(gxSelectUFOActivity.userID);
	}

	@Override
	public void stopSDRecord() {
		gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	@Override
	public int getSDState() {
		return client.getSDState();
	}

	@Override
	public boolean startSDFormat() {
		return gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID);
	}

	@Override
	public boolean stopSDFormat() {
		return gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
	}

	@Override
	public int getSDFormatState() {
		return gxSelectUFOActivity.getSdFormatState(gxSelectUFOActivity.userID);
	}

	@Override
	public boolean SDshot() {
		// The flag is set before the shot, and the media scan runs whatever devShot returns. A
		// failed shot therefore still makes the next takePhoto return true.
		isSdTakePhoto = true;
		String outPath = getImageFilePath();
		boolean isOK = gxSelectUFOActivity.devShot(gxSelectUFOActivity.userID, true, outPath);
		MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[] { outPath }, null, null);
		return isOK;
	}

	public String getImageFilePath() {
		// Picks the first IMG_<n>.jpg, counting up from n = 1, that does not exist yet. With IMG_1
		// and IMG_2 present it returns .../UFO_Photo/IMG_3.jpg, and a gap left by a deleted IMG_1
		// is reused first. The folder is created if needed, but the file itself is not.
		int i = 1;
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String str = root + "/WiFiUFO/UFO_Photo/";
		File f1 = new File(str);
		if (!f1.exists())
			f1.mkdirs();
		String name;
		while (true) {
			name = "IMG_" + i + ".jpg";
			File temp = new File(root + "/WiFiUFO/UFO_Photo/", name);
			if (temp.exists())
				i++;

			else {
				break;
			}
		}
		str += "IMG_" + i + ".jpg";
		return str;
	}

	@Override
	public void rotateScreen() {
		gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
	}

	@Override
	public void twoScreen(boolean isTwoScreen, boolean isOriginalRatio) {
		// The superclass handles the change first; then the two-screen mode and ratio setting are
		// passed to the activity.
		super.twoScreen(isTwoScreen, isOriginalRatio);
		gxSelectUFOActivity.setTwoScreenPlay(isTwoScreen);
		gxSelectUFOActivity.setTwoScreenOriginalRatio(isOriginalRatio);
	}

}
