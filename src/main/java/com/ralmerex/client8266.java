/*
 * Wraps the gx_video native library, which the static block loads when the class is first used,
 * for photo capture and AVI recording. The constructor opens the native side. The recording and
 * photo methods choose the next free numbered file in the WiFiUFO folders, pass its path to native
 * code and register results with the media scanner. photo_flag and video_flag record whether a
 * capture or recording began, and video_flag gates Lw_Recording_Stop.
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
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import test.leo.com.resource_module.R;

public class client8266 
{
	private gxSelectUFOActivity mContext = null;
	
	private Boolean isStop = true;
	private String conStr = "http://192.168.10.123:7060";
	private String cmdPid = "";
	private Bitmap image = null;
	private Bitmap buf = null;
	private Handler messageHandler = null;
	private Looper looper = null;

	private boolean show_start=false;
	private boolean photo_flag=false;
	private boolean video_flag=false;
	private int flag=1;
	
	private Socket server = null;
	
	private int frames = 0;
	public volatile Bitmap bitmap = null;
	
	private Bitmap bm = null;
	private Bitmap temp = null;
	private String videoPath = null;
	public client8266(Context context)
	{
		super();
		// Requires a gxSelectUFOActivity; the static block has already loaded gx_video by now, so
		// Open() can bind.
		mContext = (gxSelectUFOActivity)context;	
		Open();
	}
	public void setIpAndPort(String ip, int port)
	{
		conStr = "http://" + ip + ":" + Integer.toString(port);
	}
	public void Start()
	{

	}
	
	/**
	 * Picks the next free Media_N.avi and starts the native writer. video_flag is set false when
	 * an exception occurs.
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
            // Lw_Get_Video has already created UFO_Video, so createNewFile below can succeed, and
            // creating the file claims this number for the next call.
            File file = new File(dir + "/WiFiUFO/UFO_Video/", path);
            if (!file.exists()) {
                file.createNewFile();
            }
            String filePath = file.getAbsolutePath();
            videoPath=new String(filePath);//路径
            // The native writer gets the absolute path before on() starts it; videoPath keeps the
            // path for the media scan at stop time.
            SetAviFileName(filePath);
            video_flag=true;
            on();
        } catch (Exception e) {
            e.printStackTrace();
            video_flag=false;
        }
	}
	
	public boolean Lw_Recording_Stop()
	{
        // Only a successful Lw_Recording_Start leaves video_flag true, so Stop, off and the scan
        // run once per recording; the method returns true either way.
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
	 * Returns the first free IMG_N.png name counting from 1, e.g. IMG_3.png when IMG_1 and IMG_2
	 * exist, creating UFO_Photo if needed.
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
	 * Same counting for Media_N.avi in UFO_Video.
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
			if (!file.exists()) {
				file.createNewFile();
			}
			String photoPath = file.getAbsolutePath();
			SetImaFileName(photoPath);
			// Opening then closing the stream truncates the newly created file to zero bytes.
			outStream = new FileOutputStream(file);
			outStream.close();
			Snapshot();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { photoPath }, null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri)
						{
						}
					});
			// Reached only if every call above returned without throwing; the catch resets it to
			// false.
			photo_flag=true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag=false;
		}

		long end_time = System.currentTimeMillis();
		// Logs the elapsed milliseconds for the whole attempt, including failed ones.
		Log.e("", "take one photo time" + (end_time - begin_time));

	}
	
	private FileOutputStream outStream;

	public void StopVideo() {

		show_start = false;
		isStop = true;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.background);

		Close();
	}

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

	static {
		// Runs once when the class initialises, before any constructor calls Open(); if the
		// library cannot load, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("gx_video");
	}
}
