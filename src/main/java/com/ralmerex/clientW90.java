/*
 * Drives a Wi‑Fi camera device through static calls on gxSelectUFOActivity, which hold the session
 * in the shared static userID: login, photos, live preview, SD state and local recording.
 * initConnection must succeed before the other calls do useful work, and closeConnection resets
 * userID so the next call logs in again. startRecord must come before stopRecord because they
 * share videoPath, tempPath, isResize and mEncoder. While recording, the device's YUV frames enter
 * through the dataFun callback, are H.264‑encoded by a MediaCodec in encode() and appended to
 * videoPath; stopRecord then releases the codec and may convert the temp stream to mp4.
 */
package com.ralmerex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.configure.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.fh.lib.FHSDK;
import com.util.WiFiHandler;
import com.util.WiFiHandlerFH;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

import org.easydarwin.blogdemos.hw.EncoderDebugger;
import org.easydarwin.blogdemos.hw.NV21Convertor;
import org.easydarwin.blogdemos.hw.Util;

@SuppressLint("NewApi")
@TargetApi(16)
public class clientW90 {
	
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Stays null when the constructor gets a Context that is not a gxSelectUFOActivity; startVideo
     * and initMediaCodec use it.
     */
    private gxSelectUFOActivity context=null;
   
    
    private final int MIN_LENGTH_OF_RECORD = 60*1024;
    private String videoPath = null;
    
    
    /**
     * Set from preferences in startRecord and forced to false when the encoder cannot be created;
     * it decides whether stopRecord converts the temp stream to mp4.
     */
    private boolean isResize = true;
    
    
	
	private final int FHNPEN_DTYPE_8610 = 1;
	private final int FHNPEN_DTYPE_8620 = 8;
	
	
	public clientW90(Context context) {
		if (context instanceof gxSelectUFOActivity) {
			this.context = (gxSelectUFOActivity)context;
		}
	}
	
	 /**
	  * Logs in only when no session exists, so repeated calls reuse the current userID.
	  */
	 public boolean initConnection()  {
		 
		 if(gxSelectUFOActivity.userID==0)
		 {
			 gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
				gxSelectUFOActivity.userID = 0;

				gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);
				
				// A zero result means the login failed, which makes the second credential pair the
				// fallback.
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.17.10.1", 8888, "device_user", "<PASSWORD>");
				if (gxSelectUFOActivity.userID == 0) {
					gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.17.10.1", 8888, "device_user2",
							"<PASSWORD_2>");
				}
		 }

		if (gxSelectUFOActivity.userID != 0) {
			// Runs on every call that ends with a session, including calls that skipped the login.
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
		}
		 
		return gxSelectUFOActivity.userID!=0;
	 }
	 
	 public void closeConnection() {
		 // Clearing userID lets the next initConnection log in again.
		 gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
			gxSelectUFOActivity.userID = 0;
	 }
	 
	 
	/**
	 * Scans upward from 1 for the first unused number and returns only the file name; with
	 * IMG_1.jpg and IMG_2.jpg present the result is "IMG_3.jpg".
	 */
	public String imageFilePath(String path) {
		String directory = path + "/WiFiUFO/UFO_Photo/";
		File f = new File(directory);
		if (!f.exists()) {
			f.mkdirs();
		}

		long i = 1;
		while (true) {
			File file = new File(directory, "IMG_" + i + ".jpg");
			if (file.exists()) {
				i++;
			} else {
				break;
			}
		}
		return "IMG_" + i + ".jpg";
	}
	 
	 public boolean takePhoto() {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			String filename = imageFilePath(sdcard.getAbsolutePath());
			File localFile = new File(sdcard+"/WiFiUFO/UFO_Photo/", filename);
			String localPath = localFile.getAbsolutePath();
			Log.e("takephoto", localPath);
			// When a shot is already in progress the method reports success without requesting
			// another one.
			if (gxSelectUFOActivity.getShotOn()) {
				return true;
			}
			
			gxSelectUFOActivity.setShotPath(localPath);
			// The shot request runs on its own thread, so the method returns before the capture
			// finishes.
			new Thread(new Runnable() {
				public void run() {
					gxSelectUFOActivity.setShotOn(gxSelectUFOActivity.userID);
				}
			}).start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The result is true on every path, including after an exception, so callers cannot detect
		// a failure here.
		return true;
		
	}
	 
	 
	 public boolean startVideo() {
		 if (new MySharedPreferences(context).getHD720Preview()) {
				gxSelectUFOActivity.setRealPlay720P(true);
			}else {
				gxSelectUFOActivity.setRealPlay720P(false);
			}
		 // Two Message objects are needed because each one is queued by sendMessage and cannot be
		 // sent twice.
		 Message message = Message.obtain();
		 message.obj = new Boolean(true);
		 
		 Message message1 = Message.obtain();
		 message1.obj = new Boolean(false);
		 
		// With a session, the preview surface is shown and the background hidden; without one, the
		// reverse.
		if (gxSelectUFOActivity.userID != 0)
		{
				context.setSurfaceViewVisiableHandler.sendMessage(message);
				context.setBackgroundVisiableHandler.sendMessage(message1);
			return true;
		}
		else {
			context.setSurfaceViewVisiableHandler.sendMessage(message1);
			context.setBackgroundVisiableHandler.sendMessage(message);
			return false;
		}
	 }
	 
	 public void stopVideo() {
		 // Stops the stream, quits the native side, then ends playback, in that order.
		 gxSelectUFOActivity.stopSerial(gxSelectUFOActivity.userID);
		 gxSelectUFOActivity.nativeQuit();
		 gxSelectUFOActivity.quitVideoPlay();
	 }
	 
	 /**
	  * Same numbering scheme as imageFilePath but for "Media_N.h264" in the video folder.
	  */
	 public String videoFilePath(String path) {
	     	String directory = path + "/WiFiUFO/UFO_Video/";
	     	File f = new File(directory);
	     	if (!f.exists()) {
	     		f.mkdirs();
	     	}
	     	long i = 1;
	     	while (true) {
	     		File file = new File(directory, "Media_" + i + ".h264");
	     		if (file.exists()) {
	     			i++;
	     		}
	     		else {
	     			break;
	     		}
	     	}
	     	return "Media_" + i + ".h264";
	     }
     
     private String tempPath;
     /**
      * The codec and the callback are set up before recording starts, so frames from the device go
      * to encode() from the first one on; without a working codec no callback is set.
      */
     public void startRecord() {
 		Log.e("", "startRecord");
 		// Only a stored ratio of 1 enables resizing; initMediaCodec may still clear it if the
 		// codec fails.
 		isResize = MySharedPreferences2.getInstance().getVideoResolutionRatio(0) == 1;
 		initMediaCodec();
 		FHSDK.registerHardEncodeCallBack(mEncoder != null ? dataFun : null);
 		try {
 			File sdcard = Environment.getExternalStorageDirectory();
 			File f = new File(sdcard+"/WiFiUFO/UFO_Video/");
 			if(!f.exists()){
 				f.mkdirs();
 			}
 				f = new File(sdcard+"/WiFiUFO/UFO_Video/temp/");
 	     	if (!f.exists()) 
 	     		f.mkdirs();
 	     	videoPath = WiFiHandler.getFilePath(sdcard+"/WiFiUFO/UFO_Video/","h264");
 			File file = new File(videoPath);
 			if (!file.exists()) {
 				file.createNewFile();
 			}
 	     	// Mirrors the file into the temp folder, e.g. ".../UFO_Video/Media_3.h264" becomes
 	     	// ".../UFO_Video/temp/Media_3.h264".
 	     	tempPath = videoPath.replace("/WiFiUFO/UFO_Video/", "/WiFiUFO/UFO_Video/temp/");
 			gxSelectUFOActivity.startLocalRecord(videoPath,tempPath, isResize, null);
 			
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
     }

     
     public void stopRecord() {
 		Log.e("", "stopRecord()");
 		
 		gxSelectUFOActivity.stopLocalRecord(videoPath, isResize);
 		// The codec and its callback serve one recording.
 		FHSDK.registerHardEncodeCallBack(null);
 		// Unregistering the callback first keeps new frames from reaching encode() while the codec
 		// is being stopped and nulled.
 		if (mEncoder != null) {
 			mEncoder.stop();
 			mEncoder.release();
 			mEncoder = null;
 		}
 		if (videoPath == null)
 			return;
 		// Every occurrence is replaced, e.g. ".../Media_3.h264" becomes ".../Media_3.mp4".
 		String videoPathmp4=videoPath.replace("h264", "mp4").replace("H264", "mp4");

		if(!isResize)
		{
			// Without resizing, the temp stream is converted at 25 and the raw h264 file is
			// removed, leaving only the mp4.
			gxSelectUFOActivity.H264ToMp4(tempPath,videoPathmp4,25);
			new File(videoPath).delete();
		}
 		MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[]{videoPath,videoPathmp4},
                  null, null);
 	
     }

     public int getSDState()
     {
    	 return gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
     }
     
     //encode & decode
 	
 	private static final int TIME_INTERNAL = 30;
 	int bitrate, framerate,width=1080,height=1080;
 	MediaCodec mDecoder;
 	MediaCodec mEncoder;
 	NV21Convertor mConvertor;
 	private int frameCount = 0;
 	/**
 	 * Starts empty, so a key frame that arrives before any SPS/PPS output is saved without a
 	 * prefix.
 	 */
 	byte[] mPpsSps = new byte[0];
 	/**
 	 * Only the single‑array update forwards frames to encode(); the other two overloads ignore
 	 * their input.
 	 */
 	public WiFiHandlerFH.YUVDataCallBackInterface dataFun=new WiFiHandlerFH.YUVDataCallBackInterface() {
 		@SuppressLint("NewApi")
 		public void update(byte[] yuvdata) {
 			Log.e(TAG, "update "+yuvdata.length);
 			encode(yuvdata);
 		}
 		public void update(byte[] yuvdata_y, byte[] yuvdata_u, byte[] yuvdata_v){
 		}
 		public void update(int videoWidth, int videoHeight) {	}
 	};
 	
 	@SuppressLint("NewApi")
 	private void decode(byte[] datas) {
 		try{
 			ByteBuffer[] inputBuffers;		      // 获取解码器的输入缓存对象  
 			int inputBufferIndex = mDecoder.dequeueInputBuffer(10);
 			Log.d(TAG, "decoderThread inputBufferIndex:"+inputBufferIndex);
 			if (inputBufferIndex >= 0) {

 				inputBuffers = mDecoder.getInputBuffers();
 				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
 				inputBuffer.clear();
 				inputBuffer.put(datas, 0, datas.length);
 				mDecoder.queueInputBuffer(inputBufferIndex, 0,datas.length,  frameCount * TIME_INTERNAL, 0);
 				frameCount++;
 			} else {
 				Log.e(TAG, "decoderThread inputBuffer full...");
 			}

 			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
 			int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 10);
 			Log.d(TAG, "decoderThread outputBufferIndex:"+outputBufferIndex);
 			while(outputBufferIndex >= 0) {
 				mDecoder.releaseOutputBuffer(outputBufferIndex, true);
 				outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
 				Log.d(TAG, "decoderThread outputBufferIndex:"+outputBufferIndex);
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 			Log.e(TAG, "decoderThread exception:"+e.getMessage());
 		}
 	}
 	
 	private void encode(byte[] buffer){
 		if (buffer == null) {
 			return;
 		}
 		
 		try {
 			ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
 			ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
 			
 			Log.e(TAG, "update() yuvdata.length "+buffer.length);
 			int inputBufferIndex = mEncoder.dequeueInputBuffer(0);
 			if (inputBufferIndex >= 0) {
 				inputBuffers[inputBufferIndex].clear();
 				inputBuffers[inputBufferIndex].put(buffer, 0, buffer.length);
 				// The timestamp is in microseconds, derived from System.nanoTime() / 1000.
 				mEncoder.queueInputBuffer(inputBufferIndex, 0, inputBuffers[inputBufferIndex].position(), (System.nanoTime() / 1000), 0);

 				// Drain the encoder output and append it to the video file
 				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
 				// A timeout of 0 only collects output that is already ready; any negative index,
 				// including a format or buffer change notice, ends the loop.
 				int outputBufferIndexLocal = mEncoder.dequeueOutputBuffer(bufferInfo, 0);
 				Log.e(TAG, "update() outputBufferIndex "+outputBufferIndexLocal);
 				while(outputBufferIndexLocal >= 0) {
 					ByteBuffer outBuf = outputBuffers[outputBufferIndexLocal];
 					final byte[] bytes = new byte[bufferInfo.size];
 					outBuf.get(bytes);
 					byte[] byteToSave;
 					// Output is classified by the 00 00 00 01 start code followed by the NAL
 					// header byte.
 					if ((bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 0 && bytes[3] == 1 && bytes[4] == (byte)0x67)) {//sps pps
 						mPpsSps = bytes;
 						byteToSave = bytes;
 					} else if ((bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 0 && bytes[3] == 1 && bytes[4] == (byte)0x65)){// key frame: prepend the cached sps pps
 						// e.g. a cached 20‑byte SPS/PPS and a 5000‑byte key frame give a 5020‑byte
 						// block, so each key frame in the file can be decoded from its own
 						// position.
 						byte[] keyframe= new byte[mPpsSps.length+bytes.length];
 						System.arraycopy(mPpsSps, 0, keyframe, 0, mPpsSps.length);
 						System.arraycopy(bytes, 0, keyframe, mPpsSps.length, bytes.length);
 						byteToSave = keyframe;
 					} else {
 						byteToSave = bytes;
 					}
 					
					Util.save(byteToSave, 0, byteToSave.length, videoPath, true);
 					mEncoder.releaseOutputBuffer(outputBufferIndexLocal, false);
 					outputBufferIndexLocal = mEncoder.dequeueOutputBuffer(bufferInfo, 0);
 				}
 			} else {
 				Log.e(TAG, "No buffer available !");
 			}
 			
 		} catch (Exception e) {
 			StringWriter sw = new StringWriter();
 			PrintWriter pw = new PrintWriter(sw);
 			e.printStackTrace(pw);
 			Log.e("save_log", sw.toString());
 			e.printStackTrace();
 		}
 	}


 	@SuppressLint({ "InlinedApi", "NewApi" })
 	private void initMediaCodec() {
 	        // With width and height both 1080: 1080*2*1080*25/20 = 2,916,000 bits per second, well
 	        // within int range.
 	        bitrate = width * 2 * height * 25 / 20;
 	        // EncoderDebugger supplies the encoder name, its color format and the NV21 converter
 	        // used for this size.
 	        EncoderDebugger debugger = EncoderDebugger.debug(context, width, height);
 	        mConvertor = debugger.getNV21Convertor();
 	        try {
 	            mEncoder = MediaCodec.createByCodecName(debugger.getEncoderName());
 	            final MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
 	            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
 	            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
 	            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, debugger.getEncoderColorFormat());
 	            // Requests a key frame every 2 seconds, i.e. about every 50 frames at 25 fps.
 	            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
 	            mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
 	            mEncoder.start();
 	        } catch (Exception e) {
 	            e.printStackTrace();
 	            // A null encoder makes startRecord register no frame callback, and clearing
 	            // isResize makes stopRecord produce the mp4 from the temp stream.
 	            mEncoder = null;
 	            isResize = false;
 	        }
 	    }
 	
  
 	/**
 	 * Returns true when the capability list contains the given color format, checking the entries
 	 * in order.
 	 */
 	private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps)  {
         for (int cf : caps.colorFormats) {
             if (cf == colorFormat) {
                 return true;
             }
         }
         return false;
     }
   
  
}
