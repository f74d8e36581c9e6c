/*
 * Drives a native streaming and recording library for one connection. Start toggles a worker
 * thread that opens the native HTTP stream, pulls frames with GetImage and decodes each one into
 * the public bitmap field for the UI to read. The photo and recording methods pick the next free
 * numbered file, hand its path to native code and raise the volatile photo_flag or video_flag. The
 * worker checks these flags on every frame, calling doSnapshot once or Run on each frame. The
 * volatile isStop flag, set by Start or StopVideo, ends the worker loop, which then stops HTTP and
 * closes the socket.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import test.leo.com.resource_module.R;

public class client {
	private gxSelectUFOActivity mContext = null;
	
	/**
	 * Shared between the UI thread and the worker; true means idle or stopping, and the worker
	 * checks it after each empty or decoded frame.
	 */
	private volatile Boolean isStop = true;
	private String conStr = "http://192.168.10.123:7060";
	private String cmdPid = "";
	private Bitmap image = null;
	private Bitmap buf = null;
	private Handler messageHandler = null;
	private Looper looper = null;

	private boolean show_start=false;
	private volatile boolean photo_flag=false;
	private volatile boolean video_flag=false;
	private int flag=1;
	
	private Socket server = null;
	
	private int frames = 0;
	/**
	 * Latest decoded frame, replaced by the worker on every non-empty buffer; volatile so another
	 * thread sees the new reference.
	 */
	public volatile Bitmap bitmap = null;
	
	private Bitmap bm = null;
	private Bitmap temp = null;
	private String videoPath = null;
	public client(Context context)
	{
		super();
		// The cast requires the caller to be a gxSelectUFOActivity, and any other Context throws
		// ClassCastException; Open() runs once per construction.
		mContext = (gxSelectUFOActivity)context;	
		Open();
	}
	public void setIpAndPort(String ip, int port)
	{
		conStr = "http://" + ip + ":" + Integer.toString(port);
	}
	public void Start()
	{
		looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		// Start acts as a toggle: when idle it shows the surface, hides the background and
		// launches the worker; when already running it only sets isStop, and the worker exits at
		// its next check.
		if(isStop)
		{
			isStop = false;
			mContext.setSurfaceViewVisiable(true);
			mContext.setBackgroundVisiable(false);
			new Thread()
			{
				public void run()
				{
					try
					{
						HttpStart();
						// StopVideo or a second Start may have run while HttpStart was in
						// progress; if so the worker leaves without reading any frame.
						if(isStop)
							return;
						else
						{
							while(true)
							{
								byte[] data = GetImage();

								// An empty read while running is retried at once; while stopping
								// it triggers the same shutdown as the check below.
								if (data == null || data.length == 0)
								{
									if(isStop)
									{
										HttpStop();
										if(server!=null)
										{
                                            server.close();
										}
										break;
									}
									else
										continue;
								}
								else
								{
									frames++;
									bitmap = BitmapFactory.decodeByteArray(data , 0, data.length);
								}
								if(photo_flag)
								{
									// Cleared before doSnapshot so each Lw_Photo_Start request
									// saves a single frame.
									photo_flag=false;
									doSnapshot(data,data.length);
								}
								// Unlike photo_flag this stays set, so every frame is passed to
								// Run until Lw_Recording_Stop clears it.
								if(video_flag)
								{
									Run(data,data.length);
								}
								if(isStop)
								{
									HttpStop();
									if(server!=null)
									{
										server.close();
									}
									break;
								}
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						// MessageHandler only decodes when arg1 is 0, so this message with arg1 1
						// is ignored there.
						Message msg = Message.obtain();
						msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
					}
				}
			}.start();
		}
		else
		{
			isStop = true;
		}
	}
	
	/**
	 * Picks the next free Media_N.avi and hands it to the native writer. video_flag makes the
	 * receive loop feed frames. On failure video_flag ends up false, so nothing is fed and
	 * Lw_Recording_Stop does nothing.
	 */
	public void Lw_Recording_Start()
	{
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String str = Environment.getExternalStorageDirectory()
                        .getParent();
                new File(str + "/storage/sdcard1");
            }
            File dir = Environment.getExternalStorageDirectory();
            String path = Lw_Get_Video(dir.getAbsolutePath());
            File file = new File(dir + "/WiFiUFO/UFO_Video/", path);
            if (!file.exists()) {
                file.createNewFile();
            }
            String filePath = file.getAbsolutePath();
            videoPath=new String(filePath);//路径
            SetAviFileName(filePath);
            video_flag=true;
            on();
        } catch (Exception e) {
            e.printStackTrace();
            video_flag=false;
        }
	}
	
	/**
	 * Clears video_flag before Stop and off so the worker stops calling Run, then asks the media
	 * scanner to index the file; returns true whether or not a recording was active.
	 */
	public boolean Lw_Recording_Stop()
	{
        if(video_flag)
        {
        	video_flag=false;
        	Stop();
        	off();
        	MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[]{videoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
        		public void onScanCompleted(String path,Uri uri)
        		{
        			
        		}
        	});
        }
        return true;
	}
	
	/**
	 * Probes IMG_1.png, IMG_2.png and so on, returning the first name not on disk, e.g. IMG_3.png
	 * when 1 and 2 exist; a deleted lower number is reused, only the name is returned, and the
	 * folder is created on the way.
	 */
	public String Lw_Get_Photo(String path) {
		File destDir = new File(path + "/WiFiUFO/UFO_Photo/");
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		long i = 1;
		File photofile = new File(path + "/WiFiUFO/UFO_Photo/", "IMG_" + i
				+ ".png");
		while (photofile.exists()) {
			i++;
			photofile = new File(path + "/WiFiUFO/UFO_Photo/", "IMG_" + i
					+ ".png");
		}

		return "IMG_" + i + ".png";
	}
	/**
	 * Same probing as Lw_Get_Photo, for Media_N.avi in UFO_Video.
	 */
	public String Lw_Get_Video(String path) {
		File destDir = new File(path + "/WiFiUFO/UFO_Video/");
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		long i = 1;
		File videofile = new File(path + "/WiFiUFO/UFO_Video/", "Media_" + i
				+ ".avi");
		while (videofile.exists()) {
			i++;
			videofile = new File(path + "/WiFiUFO/UFO_Video/", "Media_" + i
					+ ".avi");
		}

		return "Media_" + i + ".avi";
	}
	
	public void Lw_Photo_Start()
	{
		long begin_time = System.currentTimeMillis();
		try {
			File dir = Environment.getExternalStorageDirectory();
			String path = Lw_Get_Photo(dir.getAbsolutePath());
			File file = new File(
					dir + "/WiFiUFO/UFO_Photo/", path);
			// Creating the file makes the next Lw_Get_Photo call skip this number.
			if (!file.exists()) {
				file.createNewFile();
			}
			String photoPath = file.getAbsolutePath();
			SetImaFileName(photoPath);
			// Opening and closing the stream truncates the file to zero length.
			outStream = new FileOutputStream(file);
			outStream.close();
			Snapshot();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { photoPath }, null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri)
						{
						}
					});
			// Set only after every call above returned without throwing, so the worker's next
			// frame triggers doSnapshot; the catch leaves it false.
			photo_flag=true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag=false;
		}

		long end_time = System.currentTimeMillis();
		Log.e("", "take one photo time" + (end_time - begin_time));

	}
	
	private FileOutputStream outStream;

	class MessageHandler extends Handler
	{
		private Bitmap bitmap = null;
		public MessageHandler(Looper looper)
		{
			super(looper);
		}
		public void handleMessage(Message msg)
		{

            // Only arg1 0 is handled: msg.obj must be a byte array, which is decoded into bm while
            // the previous bm moves to temp.
            if(msg.arg1==0) {
				temp=bm;
				bm = BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
				
            }

		}
	}

	public void StopVideo() {

		show_start = false;
		// The worker sees isStop at its next check and runs HttpStop and the socket close itself;
		// Close() here is called without waiting for it.
		isStop = true;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.background);

		Close();
	}

	/**
	 * All native entry points are static, so every instance calls the same native functions.
	 */
	public static native void Open();
	
	public static native void Close();

	public static native void HttpStart();

	public static native void HttpStop();

	public static native byte[] GetImage();
	
	/**
	 * Save APP photo
	 */
	public static native void Snapshot();

	public static native void StartRec(String filename);

	public static native void Stop();

	public static native void End();

	public static native void InsertData(byte[] data, int len);
	
	public static native void SetImaFileName(String ImageName);

	/**
	 * Save one video frame
	 */
	public static native void Run(byte[] data,int len);

	public static native void on();

	public static native void SetVideoParam(int width, int height, int fps);

	public static native void off();

	public static native void SetAviFileName(String filename);
	
	public static native void doSnapshot(byte[] data,int len);
}
