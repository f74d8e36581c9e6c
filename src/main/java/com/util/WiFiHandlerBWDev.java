/*
 * Handler for a device reached over RTSP video and UDP commands. When given a gxSelectUFOActivity,
 * the constructor inserts a hidden RTSPPlayerView into its screen layout. initConnection wires the
 * status and surface callbacks that start playback, hide the background and run a heartbeat
 * thread, and starts a UDP command sender and a receiver thread. Control bytes are encrypted with
 * SerialEncryptionUtil and sent through the player's RTCP channel, so initSendControlData must run
 * before sendControlData or the heartbeat. The receiver turns fixed button packets from the device
 * into photo and recording callbacks on the activity.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.idrone.R;

import com.bwin.airtoplay.RTSPPlayerView;
import com.bwin.airtoplay.Utilities;
import com.milerix.gxSelectUFOActivity;
import com.gx_toy.media.Media;
import com.util.serial.SerialEncryptionUtil;
import com.util.serial.StringTransformer;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class WiFiHandlerBWDev extends WiFiHandler {

	private Context context;
	private Media media = null;

	/**
	 * Static, so getRTSPPlayerView returns the view of the most recently constructed handler whose
	 * context was the activity.
	 */
	private static RTSPPlayerView mRTSPPlayerView;

	public static RTSPPlayerView getRTSPPlayerView() {
		return mRTSPPlayerView;
	}

	/**
	 * Both are created in initConnection; rotateScreen and the WiFi setters need it to have run.
	 */
	private BWCommandUDPSender mBWCommandUDPSender;
	private BWCommandUDPReceiver mBWCommandUDPReceiver;

	private Bitmap bitmap;

	private String videoPath = null;
	private String videoFilePath;
	public String photoFilePath;

	private SerialEncryptionUtil mSerialEncryptionUtil;

	private boolean isPlayThread = false;
	/**
	 * Read only when a BWCommandUDPSender is constructed, so a later change affects only senders
	 * created afterwards.
	 */
	public static String commandHost = "192.168.1.1"; // the drone's address for the commands; a run on this machine sets 127.0.0.1

	public WiFiHandlerBWDev(Context context, int format) {
		super(format);
		this.context = context;

		// Only this activity gets a player view; for any other context mRTSPPlayerView keeps its
		// previous value.
		if (context instanceof gxSelectUFOActivity) {

			mRTSPPlayerView = new RTSPPlayerView(context);
			// Stays hidden until startVideo makes it visible, which lets the status callback start
			// playing.
			mRTSPPlayerView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			ViewGroup vp = ((Activity) context)
					.findViewById(R.id.screen);
			// Index 0 places the player behind the other children of the screen layout.
			vp.addView(mRTSPPlayerView, 0, lp);
		}

	}

	@Override
	public boolean initConnection() {

		if (mRTSPPlayerView != null) {
			mRTSPPlayerView.addCallback(new RTSPPlayerView.Callback() {
				@SuppressWarnings("deprecation")
				@Override
				public void rtspPlayerStatusChanged(int oldStatus) {
					// Status 1 starts or stops playback depending on whether the view is shown;
					// status 3 re-initializes it; other values are ignored.
					switch (oldStatus) {
					case 1:
						if (mRTSPPlayerView.isShown()) {
							mRTSPPlayerView.startPlaying();
							Message message = Message.obtain();
							// A false object sent with no delay tells the activity's handler to
							// change its background visibility.
							message.obj = new Boolean(false);
							((gxSelectUFOActivity) context).setBackgroundVisiableHandler
									.sendMessageDelayed(message, 0);

							mPingThread = new PingThread();
							mPingThread.start();
						} else {
							mRTSPPlayerView.stopPlaying();
							if (mPingThread != null) {
								mPingThread.interrupt();
								mPingThread = null;
							}
						}
						break;

					case 3:
						mRTSPPlayerView.initPlaying();
						break;
					default:
						break;
					}
				}
			});
			// Ties playback to the surface: creation initializes the player, and destruction stops
			// it and ends the heartbeat.
			mRTSPPlayerView.getHolder().addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					Log.e("", "BW surfaceDestroyed");
					mRTSPPlayerView.stopPlaying();
					if (mPingThread != null) {
						mPingThread.interrupt();
						mPingThread = null;
					}
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					Log.e("", "BW surfaceCreated");
					mRTSPPlayerView.initPlaying();
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {

				}
			});
		}

		// The sender opens its socket and resolves the host now.
		mBWCommandUDPSender = new BWCommandUDPSender();
		mBWCommandUDPReceiver = new BWCommandUDPReceiver();
		// Runs until stopVideo calls stopRun.
		mBWCommandUDPReceiver.start();

		return true;
	}

	/**
	 * Posted to toastHandler so the visibility change runs on that handler's thread; the argument
	 * is ignored.
	 */
	@Override
	public boolean startVideo(Object streamview) {
		((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {

			@Override
			public void run() {

				Log.e("", "mRTSPPlayerView VISIBLE");

				mRTSPPlayerView.setVisibility(View.VISIBLE);
			}
		});

		return true;
	}

	@Override
	public void stopVideo(Object objArg) {
		// Only the receiver is stopped here; playback stops through the surface and status
		// callbacks.
		if (mBWCommandUDPReceiver != null) {
			mBWCommandUDPReceiver.stopRun();
		}
	}

	@Override
	public void initSendControlData(Object objectArg) {
		mSerialEncryptionUtil = new SerialEncryptionUtil();
	}

	@Override
	public void sendControlData(byte[] data) {
		if (data == null) {
			return;
		}

		// Each byte is sign-extended, so 0xFF becomes -1 in the int array.
		int[] data_para = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			data_para[i] = data[i];
		}

		// mSerialEncryptionUtil is set only by initSendControlData, so that call must come first.
		data_para = mSerialEncryptionUtil.encrypt(data_para);
		mRTSPPlayerView.sendRTCPCommand(data_para);
	}

	/**
	 * Probes IMG_1, IMG_2 and so on, and returns the first free name without its directory. If
	 * IMG_1.jpg and IMG_2.jpg exist, it returns IMG_3.jpg; the gap is filled first when IMG_1 is
	 * missing but IMG_2 exists.
	 */
	public String imageFilePath(String path) {
		long fileNumber = 1;

		File file = new File(path + "/WiFiUFO/UFO_Photo/");
		if (!file.exists()) {
			file.mkdirs();
		}

		while (true) {
			String filename = path + "/WiFiUFO/UFO_Photo/" + "IMG_" + fileNumber
					+ ".jpg";
			File fileIM = new File(filename);
			if (fileIM.exists()) {

			} else {
				break;
			}
			fileNumber++;
		}
		return "IMG_" + fileNumber + ".jpg";
	}

	@Override
	public boolean takePhoto(Object streamview, String filePath) {
		// Refuses only in the STOPPED or INITIALIZING states; otherwise it returns true even if no
		// path was produced or the screenshot failed.
		if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.STOPPED
				|| mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.INITIALIZING)
			return false;

		photoFilePath = Utilities.getRandomPhotoFilePath();
		// The media scan runs only when saveScreenshot returns a non-negative result.
		if (photoFilePath != null)
			if (mRTSPPlayerView.saveScreenshot(photoFilePath) >= 0)
				mediaScan(photoFilePath);
		return true;

	}

	/**
	 * Registers the file with the media scanner so other apps can find it; the completion listener
	 * only logs.
	 */
	private void mediaScan(String path) {
		File file = new File(path);
		MediaScannerConnection.scanFile(context,
				new String[] { file.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.v("MediaScanWork", "file " + path
								+ " was scanned seccessfully: " + uri);
					}
				});
	}

	/**
	 * Works like imageFilePath, but with Media_N.mp4 names in the video directory.
	 */
	public String videoFilePath(String path) {
		long fileNumber = 1;

		File file = new File(path + "/WiFiUFO/UFO_Video/");
		if (!file.exists()) {
			file.mkdirs();
		}

		while (true) {
			String filename = path + "/WiFiUFO/UFO_Video/" + "Media_"
					+ fileNumber + ".mp4";
			File fileIM = new File(filename);
			if (fileIM.exists()) {

			} else {
				break;
			}
			fileNumber++;
		}
		return "Media_" + fileNumber + ".mp4";
	}

	@Override
	public void startRecord(Object view) {
		// Recording starts only from DECODING; calls in any other status are ignored.
		if (mRTSPPlayerView.status != RTSPPlayerView.RTSPPlayerStatus.DECODING) {
			return;
		}
		videoFilePath = Utilities.getRandomVideoFilePath();
		if (videoFilePath != null) {
			mRTSPPlayerView.startRecordingVideo(videoFilePath);
		}
	}

	@Override
	public void stopRecord(Object view) {
		// The recording is stopped only in RECORDING, but the callback and the scan of the last
		// video path run either way.
		if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.RECORDING) {
			mRTSPPlayerView.stopRecodingVideo();
		}
		if (mCallback != null)
			mCallback.onRecordFinish();
		if (videoFilePath != null) {
			MediaScannerConnection.scanFile(context,
					new String[] { videoFilePath }, null, null);
		}
	}

	@Override
	public void twoScreen(boolean isTwoScreen, boolean originalRatio) {
		// originalRatio is ignored, and the base flag is not set here, so isTwoScreen() keeps the
		// base value.
		if (mRTSPPlayerView == null) {
			return;
		}

		if (isTwoScreen != mRTSPPlayerView.is3DView()) {
			mRTSPPlayerView.set3DView(isTwoScreen);
		}
	}

	@Override
	public void rotateScreen() {
		// A null payload becomes the single byte 0x01 in sendCommand.
		mBWCommandUDPSender.sendCommand(BWCommand.ROTATE_SCREEN, null);
	}

	/**
	 * SD recording has no effect on this device, and isRecordingSD reports false.
	 */
	@Override
	public void startSDRecord() {

	}

	@Override
	public void stopSDRecord() {

	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	// 获取FPS
	@Override
	public int getFPS() {
		return mRTSPPlayerView.getFPS();
	}

	// 修改wifi名称
	@Override
	public boolean modifyWiFiSsid(String ssid) {
		// ssid must not be null; getBytes uses the platform default charset.
		mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_SSID, ssid.getBytes());
		return true;
	}

	// 修改Wifi通道
	@Override
	public boolean modifyWiFiChannel(int channel) {
		// Only the low 8 bits are sent, so channel 300 goes out as 44.
		mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_CHANNEL,
				new byte[] { (byte) channel });
		return true;
	}

	/**
	 * Created and cleared by the player status and surface callbacks.
	 */
	private PingThread mPingThread;

	// 每10秒发送一次心跳数据，被中断时结束
	private class PingThread extends Thread {

		@Override
		public void run() {
			// The heartbeat is one zero byte sent through sendControlData, so it is encrypted like
			// any control data. An interrupt outside sleep sets the flag, and the next sleep then
			// throws at once.
			byte[] data = new byte[1];
			data[0] = 0;
			while (true) {
				try {
					sendControlData(data);
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private enum BWCommand {
		/**
		 * The value goes into byte 3 of each framed command.
		 */
		ROTATE_SCREEN(1), MODIFY_SSID(2), MODIFY_CHANNEL(3);

		private int value;

		BWCommand(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}

	}

	private class BWCommandUDPSender {

		private DatagramSocket datagramSocket;
		private InetAddress udpServerAddress;
		/**
		 * Shared by all send threads and changed only while holding the sender's lock.
		 */
		private int commandNum = 1;

		/**
		 * formatCommand and send run under one lock, so a second thread cannot overwrite this
		 * buffer while a packet is being sent.
		 */
		private byte[] command;

		BWCommandUDPSender() {
			try {
				datagramSocket = new DatagramSocket();
				udpServerAddress = InetAddress
						.getByName(commandHost);
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}

		public void sendCommand(final BWCommand command, final byte[] data) {
			// Each command gets its own thread so the caller never waits on the network. Threads
			// may take the lock in any order, so sequence numbers follow lock order rather than
			// call order.
			new Thread() {
				public void run() {
					synchronized (BWCommandUDPSender.this) {
						if (data == null) {
							formatCommand(command, new byte[] { 0x01 });
						} else {
							formatCommand(command, data);
						}
						send();

						// The sequence runs 1 to 255, then starts again at 1, so 0 is never sent.
						commandNum++;
						if (commandNum == 256) {
							commandNum = 1;
						}
					}
				}
			}.start();

		}

		// 命令格式: 0xcc 0x5a 序号 命令 长度 数据... 校验(异或)
		private void formatCommand(BWCommand commandValue, byte[] data) {
			// The length byte counts the data plus the checksum. Example: MODIFY_CHANNEL with data
			// {6} and sequence 1 gives 7 bytes, cc 5a 01 03 02 06 06, where the checksum is
			// 1^3^2^6 = 6.
			int len = 5 + data.length + 1;
			command = new byte[len];
			command[0] = (byte) 0xcc;
			command[1] = (byte) 0x5a;
			command[2] = (byte) commandNum;
			command[3] = (byte) commandValue.getValue();
			command[4] = (byte) (data.length + 1);
			// The checksum starts from the sequence, command and length bytes; the two header
			// bytes are not included.
			command[len - 1] = (byte) (command[2] ^ command[3] ^ command[4]);
			for (int i = 0; i < data.length; i++) {
				command[5 + i] = data[i];
				command[len - 1] ^= command[5 + i];
			}
		}

		private void send() {
			DatagramPacket packet = new DatagramPacket(command, command.length,
					udpServerAddress, 7777);

			// The same packet goes out three times with one sequence number; the first IOException
			// skips the remaining copies.
			for (int i = 0; i < 3; i++) {
				try {
					datagramSocket.send(packet);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}

		}
	}

	private class BWCommandUDPReceiver extends Thread {

		/**
		 * Binds this fixed local port on all local addresses.
		 */
		private final int PORT = 1024;
		/**
		 * The timeout lets the loop re-check isStop at least every 2 seconds.
		 */
		private final int RECEIVE_TIMEOUT = 2000; // 等待接受时间，默认2秒
		private final byte[] COMMAND_START_TAKE_PHOTO = { (byte) 0xcc, 0x01,
				0x01, 0x00, 0x00, 0x33 };
		private final byte[] COMMAND_STOP_TAKE_PHOTO = { (byte) 0xcc, 0x01,
				0x00, 0x00, 0x01, 0x33 };
		private final byte[] COMMAND_START_RECORD = { (byte) 0xcc, 0x02, 0x01,
				0x00, 0x03, 0x33 };
		private final byte[] COMMAND_STOP_RECORD = { (byte) 0xcc, 0x02, 0x00,
				0x00, 0x02, 0x33 };
		private DatagramSocket socket;
		/**
		 * Six bytes are enough for every pattern, so longer datagrams are truncated to what the
		 * matcher needs.
		 */
		private int DATA_MAX_LENGTH = COMMAND_START_TAKE_PHOTO.length;
		private byte[] buf = new byte[DATA_MAX_LENGTH];

		/**
		 * Holds a reference to the last matched pattern so repeated packets fire one callback.
		 * Start-photo resets it, so the next stop-photo fires again.
		 */
		private byte[] lastCommand = null;
		/**
		 * volatile so a stopRun call from another thread is seen by this loop.
		 */
		private volatile boolean isStop = false;

		BWCommandUDPReceiver() {
			try {
				socket = new DatagramSocket(PORT);
				socket.setSoTimeout(RECEIVE_TIMEOUT);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		public void stopRun() {
			isStop = true;
		}

		public void run() {
			while (!isStop) {
				// Zeroed so bytes from an earlier, longer packet never remain in the buffer.
				cleanBuf();
				DatagramPacket packet = new DatagramPacket(buf, buf.length);

				try {
					socket.receive(packet);
					Log.e("", "" + StringTransformer.byteToHex(packet.getData()));
					parseCommand(packet.getData(), packet.getLength());
				} catch (PortUnreachableException e) {
					Log.e("", e.toString());
					break;
				} catch (SocketTimeoutException e) {
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The socket is closed only after the loop exits, which frees the port for a new
			// receiver.
			socket.close();
		}

		private void cleanBuf() {
			for (int i = 0; i < buf.length; i++) {
				buf[i] = 0;
			}
		}

		private void parseCommand(byte[] buf, int length) {
			// Start-photo only records state; the photo callback fires on the stop-photo packet
			// that follows.
			if (length >= COMMAND_START_TAKE_PHOTO.length
					&& byteArrayCompare(buf, COMMAND_START_TAKE_PHOTO,
							COMMAND_START_TAKE_PHOTO.length)) {
				lastCommand = COMMAND_START_TAKE_PHOTO;

			} else if (length >= COMMAND_STOP_TAKE_PHOTO.length
					&& byteArrayCompare(buf, COMMAND_STOP_TAKE_PHOTO,
							COMMAND_STOP_TAKE_PHOTO.length)) {
				if (lastCommand != COMMAND_STOP_TAKE_PHOTO) {
					Log.e("", "TakePhoto");
					((gxSelectUFOActivity) context)
							.remoteTakePhotoCallback();
				}
				lastCommand = COMMAND_STOP_TAKE_PHOTO;
			} else if (length >= COMMAND_START_RECORD.length
					&& byteArrayCompare(buf, COMMAND_START_RECORD,
							COMMAND_START_RECORD.length)) {
				if (lastCommand != COMMAND_START_RECORD) {
					Log.e("*****", "StartRecord");
					((gxSelectUFOActivity) context)
							.remoteStartRecordCallback();
				}
				lastCommand = COMMAND_START_RECORD;
			} else if (length >= COMMAND_STOP_RECORD.length
					&& byteArrayCompare(buf, COMMAND_STOP_RECORD,
							COMMAND_STOP_RECORD.length)) {
				if (lastCommand != COMMAND_STOP_RECORD) {
					Log.e("", "stopRecord");
					((gxSelectUFOActivity) context)
							.remoteStopRecordCallback();
				}
				lastCommand = COMMAND_STOP_RECORD;
			}
		}

		private boolean byteArrayCompare(byte[] array1, byte[] array2,
				int length) {
			// Guards both arrays so a short buffer cannot be indexed past its end.
			if (array1.length < length || array2.length < length) {
				return false;
			}
			for (int i = 0; i < length; i++) {
				if (array1[i] != array2[i]) {
					return false;
				}
			}
			return true;
		}

	}

}
