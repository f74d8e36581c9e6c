/*
 * Records the W90 device's video on the phone and can re-encode it to 1080x1080 H.264 with a
 * hardware MediaCodec. Connection, video, serial control, SD and snapshot calls go to clientW90 or
 * gxSelectUFOActivity. startRecord reads a preference to choose re-encoding. If chosen,
 * initMediaCodec builds an asynchronous encoder and dataFun is registered, so native YU12 frames
 * reach encode, which hands them one at a time through frameBuffer to EncoderCallback. The
 * callback writes encoded output to videoPath. Once stopRecord clears isLocalRecording and wakes
 * it, the callback queues end of stream and converts the file to MP4. Without re-encoding,
 * stopRecord converts the native temp file.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW90;
import com.fh.lib.FHSDK;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.easydarwin.blogdemos.hw.EncoderDebugger;
import org.easydarwin.blogdemos.hw.NV21Convertor;
import org.easydarwin.blogdemos.hw.Util;

public class WiFiHandlerFHW90Dev extends WiFiHandlerFH {
	private final String TAG = this.getClass().getSimpleName();
	private static final int TIME_INTERNAL = 30;
	protected boolean isSdTakePhoto = false;
	MediaCodec mEncoder;
	MediaCodec mDecoder;
	/**
	 * The hand-off queue between encode and the encoder callback holds at most this many frames,
	 * so the native producer waits while one frame is still pending.
	 */
	private final int FRAME_BUFFER_MAX_SIZE = 1;
	private String videoPath = null;
	/**
	 * tempPath is the native temp stream that is converted to MP4 when not re-encoding. fhH264Path
	 * is only passed to startLocalRecord.
	 */
	private String tempPath, fhH264Path;
	private boolean isResize = true;
	private LinkedList<byte[]> frameBuffer;
	/**
	 * Encoder frame size. On the semi-planar path a frame must be exactly width*height*3/2 bytes
	 * (1749600 for 1080x1080), or YU12ToNV12 rejects it.
	 */
	int width = 1080;
	int height = 1080;
	/**
	 * Stays -1 until initMediaCodec asks EncoderDebugger, so dataFun drops frames that arrive
	 * before then.
	 */
	int colorFormat = -1;
	NV21Convertor mConvertor;
	private int frameCount = 0;
	int bitrate;
	/**
	 * Holds the latest SPS output from the encoder, which is put in front of each keyframe. It is
	 * empty until the first SPS arrives, so a keyframe before that is written without a prefix.
	 */
	byte[] mPpsSps = new byte[0];
	private clientW90 client;
	private Context context;

	public void setClient(clientW90 client) {
		this.client = client;
	}

	public WiFiHandlerFHW90Dev(Context context, int clientType) {
		super(clientType);
		setClient(new clientW90(context));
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
		if (gxSelectUFOActivity.configSerial(gxSelectUFOActivity.userID) == true) {
			// Passes this handler as startSerial's last argument. On failure the toast goes
			// through the activity's normalHandler, so context must be a gxSelectUFOActivity.
			if (!gxSelectUFOActivity.startSerial(gxSelectUFOActivity.userID, true,
					ConfigureParameter.SERIAL_RECEIVE_COMMAND_SET_TYEP.getValue(), this)) {
				((gxSelectUFOActivity) context).normalHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WiFiHandlerFHW90Dev.this.context, "Some one is controlling, you can't control!",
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
		// Right after SDshot this returns true and consumes the flag, with no phone-side capture.
		if (isSdTakePhoto) {
			isSdTakePhoto = false;
			return true;
		} else {
			return client.takePhoto();
		}
	}

	@Override
	public void startSDRecord() {
		gxSelectUFOActivity.startDevRecord(gxSelectUFOActivity.userID);
	}

	@Override
	public void stopSDRecord() {
		gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
		// mCallback, from the superclass, is told the recording ended as soon as stopDevRecord
		// returns.
		if (mCallback != null) {
			mCallback.onRecordFinish();
		}
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	@Override
	public boolean isSupportSD() {
		return true;
	}

	@Override
	public int getSDState() {
		return gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
	}

	@Override
	public boolean SDshot() {
		// Set before the shot, so the next takePhoto returns true even if devShot fails. The scan
		// runs either way.
		isSdTakePhoto = true;
		String outPath = getImageFilePath();
		boolean isOK = gxSelectUFOActivity.devShot(gxSelectUFOActivity.userID, true, outPath);
		MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[] { outPath }, null, null);
		return isOK;
	}

	public String getImageFilePath() {
		// Returns the first IMG_<n>.jpg from 1 upward that does not yet exist, creating the folder
		// but not the file.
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
		super.twoScreen(isTwoScreen, isOriginalRatio);
		gxSelectUFOActivity.setTwoScreenPlay(isTwoScreen);
		gxSelectUFOActivity.setTwoScreenOriginalRatio(isOriginalRatio);
	}

	@Override
	public void startRecord(Object obj) {
		Log.e("", "startRecord");
		this.isLocalRecording = true;
		// Re-encoding is on only when the saved preference equals 1 and the encoder starts. The
		// encoder and callback are set up before native recording starts feeding frames.
		isResize = MySharedPreferences2.getInstance().getVideoResolutionRatio(0) == 1;
		// 重编
		if (isResize) {
			initMediaCodec();
			// initMediaCodec may clear isResize on failure. In that case the ternary registers
			// null, and no frames are sent for re-encoding.
			FHSDK.registerHardEncodeCallBack(isResize ? dataFun : null);
		}
		try {
			File file = Environment.getExternalStorageDirectory();
			File pathFile = new File(file + "/WiFiUFO/UFO_Video/");
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			file = Environment.getExternalStorageDirectory();
			pathFile = new File(file + WiFiHandlerFH.TEMP_VIDEO_PATH);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			// Every later step derives its names from videoPath. The file is created here because
			// the re-encoded stream is written to it.
			videoPath = WiFiHandler.getFilePath(file + "/WiFiUFO/UFO_Video/", "h264");
			File mFile = new File(videoPath);
			if (!mFile.exists())
				mFile.createNewFile();
			// For .../WiFiUFO/UFO_Video/V.h264, tempPath becomes .../WiFiUFO/UFO_Video/temp/V.h264
			// and fhH264Path becomes .../WiFiUFO/UFO_Video/V_fh.h264.
			tempPath = videoPath.replace("/WiFiUFO/UFO_Video/", WiFiHandlerFH.TEMP_VIDEO_PATH);
			fhH264Path = videoPath.replace(".h264", "_fh.h264");
			gxSelectUFOActivity.startLocalRecord(videoPath, tempPath, isResize, fhH264Path);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while preparing the files leaves recording off and the encoder released.
			this.isLocalRecording = false;
			if (isResize) {
				FHSDK.registerHardEncodeCallBack(null);
				mEncoder.stop();
				mEncoder.release();
			}
		}
	}

	@Override
	public void stopRecord(Object obj) {
		Log.e("", "stopRecord()");
		// Runs on a new thread so the caller does not wait for stopLocalRecord or the MP4
		// conversion.
		new Thread() {
			@Override
			public void run() {
				gxSelectUFOActivity.stopLocalRecord(videoPath, isResize);
				// Cleared before waking the encoder, so a callback waiting on an empty buffer sees
				// recording off and ends the stream.
				isLocalRecording = false;
				if (videoPath == null) {// no file was prepared, so there is nothing to convert
					if (mCallback != null)
						mCallback.onRecordFinish();
					return;
				}
				// A name ending in .h264 becomes .mp4. The second replace covers an upper-case
				// H264.
				String str_videoName_result = videoPath.replace("h264", "mp4");
				str_videoName_result = str_videoName_result.replace("H264", "mp4");

				// With re-encoding, this only removes the callback and wakes the encoder. The MP4
				// is made later by EncoderCallback when its end of stream comes out.
				if (isResize) {
					FHSDK.registerHardEncodeCallBack(null);
					synchronized (frameBuffer) {
						if (frameBuffer != null)
							frameBuffer.notifyAll();
					}
				} else {
					// Without re-encoding, the native temp stream is converted at 25 fps.
					gxSelectUFOActivity.H264ToMp4(tempPath, str_videoName_result, 25);
					// 删除未重编前的视频
					new File(videoPath).delete();
				}
				MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
						new String[] { videoPath, str_videoName_result }, null, null);
				if (mCallback != null) {
					mCallback.onRecordFinish();
				}
			}
		}.start();
	}

	// 重编码
	public YUVDataCallBackInterface dataFun = new YUVDataCallBackInterface() {
		@SuppressLint("NewApi")
		@Override
		public void update(byte[] yuvdata) {
			// Native frames come in YU12 layout: the Y plane, then U, then V. A planar encoder
			// takes them as they are; a semi-planar one needs U and V interleaved.
			Log.e(TAG, "update yuvdata.length = " + yuvdata.length);
			if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				encode(yuvdata);
			} else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
				encode(YU12ToNV12(yuvdata, width, height));
			} else {
				Log.e(TAG, "update: colorFormat " + colorFormat + " unsupport");

			}
		}

		// Size and separate-plane updates are ignored; only whole frames are encoded.
		@Override
		public void update(int videoWidth, int videoHeight) {
		}

		@Override
		public void update(byte[] y, byte[] u, byte[] v) {
		}
	};

	/**
	 * Copies the Y plane, then interleaves U and V byte by byte. For 1080x1080, Y fills 1166400
	 * bytes, and U/V pair i of 291600 goes to offsets 1166400+2i and 1166400+2i+1. A wrong length
	 * returns null, which encode drops.
	 */
	private byte[] YU12ToNV12(byte[] data, int width, int height) {
		if (data.length != width * height * 3 / 2) {
			Log.e(TAG, "YU12ToNV12: wrong size");
			return null;
		}
		byte[] nv12 = new byte[data.length];
		int ySize = width * height;
		int chromaSize = ySize / 4;
		System.arraycopy(data, 0, nv12, 0, ySize);

		for (int i = 0; i < chromaSize; i++) {
			nv12[ySize + i * 2] = data[ySize + i];
			nv12[ySize + i * 2 + 1] = data[ySize + chromaSize + i];
		}
		return nv12;
	}

	private void decode(byte[] data) {
		try {
			int inputBufferIndex = mDecoder.dequeueInputBuffer(10);
			Log.d(TAG, "decoderThread inputBufferIndex:" + inputBufferIndex);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = mDecoder.getInputBuffers()[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(data, 0, data.length);
				mDecoder.queueInputBuffer(inputBufferIndex, 0, data.length, frameCount * TIME_INTERNAL, 0);
				frameCount++;
			} else {
				Log.e(TAG, "decoderThread inputBuffer full...");
			}

			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 10);
			Log.d(TAG, "decoderThread outputBufferIndex:" + outputBufferIndex);
			while (outputBufferIndex >= 0) {
				mDecoder.releaseOutputBuffer(outputBufferIndex, true);
				outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
				Log.d(TAG, "decoderThread outputBufferIndex:" + outputBufferIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "decoderThread exception:" + e.getMessage());
		}

	}

	private void encode(byte[] data) {
		// A null frame from a failed conversion, or any frame after recording stops, is dropped.
		if (data == null || !isLocalRecording) {
			return;
		}

		// Blocks the caller until the encoder has taken the previous frame, then wakes the encoder
		// callback. Once recording stops, nothing takes frames any more, so none waits or is added.
		synchronized (frameBuffer) {
			while (frameBuffer.size() == FRAME_BUFFER_MAX_SIZE && isLocalRecording) {// 限制缓存大小
				try {
					frameBuffer.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (isLocalRecording)
				frameBuffer.add(data);
			frameBuffer.notify();
		}
	}

	private int encodedCount = 0;
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initMediaCodec() {
        // Each recording gets a fresh count and a fresh queue, and encode and the callback both
        // lock on this new frameBuffer.
        encodedCount = 0;
        frameBuffer = new LinkedList<byte[]>();
        // 2*1080*1080*25/20 = 2916000 bits per second, about 2.9 Mbit/s.
        bitrate = 2 * width * height * 25 / 20;
        // EncoderDebugger chooses the encoder name and the input color format it accepts for this
        // size. dataFun branches on that format.
        final EncoderDebugger debugger = EncoderDebugger.debug(context,width,height);
        mConvertor = debugger.getNV21Convertor();
        colorFormat = debugger.getEncoderColorFormat();

        try {

            mEncoder = MediaCodec.createByCodecName(debugger.getEncoderName());
            // The callback is set before configure so the codec runs in asynchronous mode and
            // drives EncoderCallback for input and output.
            mEncoder.setCallback(new EncoderCallback());

            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // 设置编码质量(码率)
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // One I-frame every 2 seconds, which is about every 50 frames at 25 fps. Each one gets
            // the SPS prefix in EncoderCallback.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
            Log.e("", "EncoderName: " + debugger.getEncoderName() + "  ColorFormat: " + colorFormat);
        } catch (Exception e) {
            // On failure the exception is printed, and startRecord records without re-encoding.
            e.printStackTrace();
            isResize = false;
        }

    }

	/**
	 * Runs on the codec's callback thread. It pulls frames from frameBuffer as input and passes
	 * encoded output to Util.save for videoPath.
	 */
	private class EncoderCallback extends MediaCodec.Callback {

		/**
		 * Keeps the end-of-stream flag from being queued twice when several input buffers come
		 * free after recording stops.
		 */
		private boolean endQueued = false;

		@Override
		public void onInputBufferAvailable(MediaCodec mediaCodec, int idx) {
			ByteBuffer inputBuffer = mediaCodec.getInputBuffer(idx);
			byte[] data = null;
			// This blocks the codec callback thread until a frame arrives or recording stops. Once
			// stopped with no frame left, the first such buffer carries the end of stream; returning
			// leaves the others unqueued.
			synchronized (frameBuffer) {
				while (frameBuffer.isEmpty()) {// 缓存没有画面,则等待
					try {
						if (WiFiHandlerFHW90Dev.this.isLocalRecording) {
							frameBuffer.wait();
						} else {// 已经不是录像状态,并且画面结束,则送出结束标志后结束循环
							if (!endQueued)
								mediaCodec.queueInputBuffer(idx, 0, 0, System.nanoTime() / 1000,
										MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							endQueued = true;
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				data = frameBuffer.remove();
				frameBuffer.notifyAll();// 当编码完一帧画面后,则通知Native层进行下一帧画面
			}
			inputBuffer.put(data, 0, data.length);
			// The size is the buffer position after the put. Timestamps come from the clock in
			// microseconds, so their spacing follows when frames arrive.
			mEncoder.queueInputBuffer(idx, 0, inputBuffer.position(), System.nanoTime() / 1000, 0);
		}

		@Override
		public void onOutputBufferAvailable(MediaCodec mediaCodec, int idx,
				MediaCodec.BufferInfo bufferInfo) {
			ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(idx);
			// The whole output is copied so it can be checked and prefixed before the codec buffer
			// is released.
			byte[] outData = new byte[bufferInfo.size];
			outputBuffer.get(outData);
			// Checks the 4-byte start code and NAL header: 0x67 is an SPS, 0x65 an IDR slice. An
			// output shorter than 5 bytes, such as the empty end of stream, is saved as it is.
			if (outData.length > 4 && outData[0] == 0x00 && outData[1] == 0x00 && outData[2] == 0x00
					&& outData[3] == 0x01 && outData[4] == 0x67) {
				// 如果是分隔符的话,则把前面的pps和sps位保存起来
				mPpsSps = outData;
			} else if (outData.length > 4 && outData[0] == 0x00 && outData[1] == 0x00 && outData[2] == 0x00
					&& outData[3] == 0x01 && outData[4] == 0x65) {
				// 在关键帧前面加上pps和sps
				byte[] keyframe = new byte[mPpsSps.length + outData.length];
				System.arraycopy(mPpsSps, 0, keyframe, 0, mPpsSps.length);
				System.arraycopy(outData, 0, keyframe, mPpsSps.length, outData.length);
				outData = keyframe;
			}
			encodedCount+=1;
			Log.e(TAG, "encodedCount = " + encodedCount);
			// Each output, the SPS buffer included, is saved in arrival order before its codec
			// buffer is released without rendering.
			Util.save(outData, 0, outData.length, videoPath, true);
			mediaCodec.releaseOutputBuffer(idx, false);

			// The end of stream comes out after every queued frame, and only once recording has
			// stopped: that is the end of the file.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				if (!WiFiHandlerFHW90Dev.this.isLocalRecording) {
					// all queued frames encoded and recording stopped: finish the file
					mEncoder.stop();
					mEncoder.release();
					mEncoder = null;
					String str_videoName_result = videoPath.replace("h264", "mp4");
					str_videoName_result = str_videoName_result.replace("H264", "mp4");
					gxSelectUFOActivity.H264ToMp4(videoPath, str_videoName_result, 25);
					new File(videoPath).delete();
					MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
							new String[] { videoPath, str_videoName_result }, null, null);
				}
			}

		}

		@Override
		public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
		}

		@Override
		public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
		}
	}

	@Override
	protected void onSerialReceive(Object obj) {
		super.onSerialReceive(obj);
	}
}
