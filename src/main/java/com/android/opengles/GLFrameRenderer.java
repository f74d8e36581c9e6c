/*
 * Renders a live video stream through FHSDK windows inside an Android GLSurfaceView, keeping view
 * angles, depth and pan offsets in static fields that callers share. Frames arrive through the
 * dataFun callback: update(width,height) sizes the buffers, update(data) fills yuv and sets
 * bUpdated, and onDrawFrame uploads that frame to the shared FHSDK buffer before drawing.
 * onSurfaceChanged must run before drawing, because it creates the buffer and windows and binds
 * them. The requestRender loop repeats every 25 ms on the thread that built the renderer, turning
 * fling velocities into angle or offset changes and handling double-click zoom. A snapshot request
 * is read back in onDrawFrame and saved as a JPEG on a separate thread.
 */
package com.android.opengles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fh.lib.FHSDK;
import com.util.WiFiHandlerFH;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {
	private final String TAG = GLFrameRenderer.class.getSimpleName();
	/**
	 * Created lazily by getInstance through the no-arg constructor, which starts no Handler loop
	 * and registers no callback.
	 */
	private static GLFrameRenderer instance = null;
	private Context mContext = null;
	private GLSurfaceView mTargetSurface = null;
	private boolean bSurfaceCreate = false;
	private boolean bSurfaceChanged = false;

	private int lastShowMode = -1;
	private Handler mHandler = null;
	/**
	 * The renderer whose requestRender loop is running; a new constructor stops this loop so only
	 * one loop changes the shared statics.
	 */
	private static GLFrameRenderer looping = null;
	private int drawCount = 0;
	private byte[] frameBuf = null;
	private float lastVDegrees = -1;
	private float lastHDegrees = -1;
	private float lastDepth = -1;
	private float lastHOffset = -1;
	private final float MAX_DEPTH = 0f;
	private boolean isBucketMode = true;
	private int rotateAngle = 0;

	public static final boolean isDebugMode = false;
	public static int mScreenWidth = 0,mScreenHeight = 0;
	public static int mDrawWidth = 0,mDrawHeight = 0;
	public class RGBRes
	{
		public int width;
		public int height;
		public byte[] rgb;
	}
	public static RGBRes []mRgbRes = new RGBRes[24];
	public static int rgbResIndex = 0;

	private static final int DISPLAY_TYPE_YUV = 0;
	private static final int DISPLAY_TYPE_RGB = DISPLAY_TYPE_YUV+1;
	/**
	 * onDrawFrame compares this with the window's mode and rebuilds hWin when they differ; modes 0
	 * and 6 use the eye paths, and every other mode pans by hOffset.
	 */
	public static int displayMode = 0;
	public static boolean bSnapshot = false;
	public static float vDegrees = 0;
	public static float hDegrees = 0;
	public static float depth = 0f;
	public static float angle = 90f;
	public static float hOffset = 0;
	/**
	 * Divides scrollStep on each tick, e.g. scrollStep 200 gives an hOffset change of 0.1 or a 5
	 * degree turn (0.1 * 50).
	 */
	private static final float H_OFFSET_BASE = 2000;
	private static float velocityX = 0,velocityY = 0;
	private static final float STEP_BASE_FAST = 200f, STEP_BASE_SLOW = 100f, STEP_OFFSET = 3;
	public static float scrollStep = 0;
	public static int modeOffset = 0;
	/**
	 * Value 3 is also handled: two side-by-side half-width views.
	 */
	public static int eyeMode = 0;		//0:Pannel	1:Quad 2:Separate
	/**
	 * Yaw for each quadrant in eyeMode 2; a horizontal fling changes only the entry at curIndex.
	 */
	public static float[] hEyeDegrees = new float[]{0,90,180,270};
	public static int curIndex = 0;
	public static boolean isDoubleClick = false;
	public static boolean isZoomIn = false;
	public static int hWin = 0;
	public static int hBuffer = 0;
	public static int []hWinMixMode = new int[4];
	/**
	 * Set by the data callback and cleared by onDrawFrame after upload, so each frame is uploaded
	 * once.
	 */
	private static boolean bUpdated = false;
	public static boolean bMixMode = false;
	public static int ctrlIndex = 0;
	public static boolean resChanged = false;
	public static float circleX,circleY,circleR;

	/**
	 * Sized by update(width,height): for 1280x720, y holds 921600 bytes, u and v 230400 each, and
	 * yuv 1382400.
	 */
	private byte [] y = null;
	private byte [] u = null;
	private byte [] v = null;
	private byte [] yuv = null;

	private int mVideoWidth = 0,mVideoHeight =0;
	private int view_x,view_y,view_w,view_h;
	
	public GLFrameRenderer () {
	}

	/**
	 * Registers the frame callback and starts the loop first, then init() resets every shared
	 * static, overwriting any values set before construction.
	 */
	public GLFrameRenderer (Context context,GLSurfaceView targetView,DisplayMetrics dm) {
		mContext = context;
		mTargetSurface = targetView;
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		FHSDK.registerUpdateCallBack(dataFun);
		mHandler = new Handler();
		if (looping != null) looping.mHandler.removeCallbacks(looping.requestRender);
		looping = this;
		mHandler.post(requestRender);
		mSnapshotThread = new SnapshotThread();
		init();
	}

	public void reset(){
		FHSDK.registerUpdateCallBack(dataFun);
		vDegrees = 0;
		hDegrees = 0;
		depth = FHSDK.getMaxZDepth(hWin);
	}

	/**
	 * Setting hWin and hBuffer to 0 makes the next onSurfaceChanged create a new buffer and
	 * windows.
	 */
	private void init() {
		rgbResIndex = 0;
		displayMode = 0;
		bSnapshot = false;
		vDegrees = 0;
		hDegrees = 0;
		depth = 0f;
		angle = 90f;
		hOffset = 0;
		velocityX = 0;
		velocityY = 0;
		scrollStep = 0;
		eyeMode = 0;		//0:Pannel	1:Quad 2:Separate
		hEyeDegrees = new float[]{0,90,180,270};
		curIndex = 0;
		isDoubleClick = false;
		isZoomIn = false;
		hWin = 0;
		hBuffer = 0;
		hWinMixMode = new int[4];
		bUpdated = false;
		bMixMode = false;
		ctrlIndex = 0;
		resChanged = false;
	}

	public static GLFrameRenderer getInstance() {
		if (instance == null) {
			instance = new GLFrameRenderer();
		} 
		return instance;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		bSurfaceCreate = true;
		displayMode = 0;
	}
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.e("", "GLFrameRenderer :: onSurfaceChanged()(" + width + "," + height + ")");
		mScreenWidth = width;
		mScreenHeight = height;
		// The draw area is the full surface, so view_x and view_y come out 0 with the centring
		// formula.
		mDrawWidth = mScreenWidth;
		mDrawHeight = mScreenHeight;
		bSurfaceChanged = true;
		view_x=(mScreenWidth-mDrawWidth)/2;
		view_y=(mScreenHeight-mDrawHeight)/2;
		view_w=mDrawWidth;
		view_h=mDrawHeight;

		FHSDK.init(mDrawWidth,mDrawHeight);

		// Handles are created only while they are 0, so they persist across surface changes;
		// unbinding before binding lets each call rebind them to hBuffer.
		if(0 == hBuffer) {
			hBuffer = FHSDK.createBuffer(0);
		}
		if(0 == hWin){
			hWin = FHSDK.createWindow(displayMode);
		}
		FHSDK.unbind(hWin);
		FHSDK.bind(hWin,hBuffer);

		// The mix-mode windows use modes 0, 6, 5 and 3 for indexes 0 to 3.
		for(int i = 0; i < 4; i++) {
			if(0 == hWinMixMode[i]){
				if(1==i)
					hWinMixMode[i] = FHSDK.createWindow(6);
				else if(2==i)
					hWinMixMode[i] = FHSDK.createWindow(5);
				else
					hWinMixMode[i] = FHSDK.createWindow(i);
			}
			FHSDK.unbind(hWinMixMode[i]);
			FHSDK.bind(hWinMixMode[i],hBuffer);
		}
		depth = FHSDK.getMaxZDepth(hWin);
	}

	public void onDrawFrame(GL10 gl) {
		// Same lock as the YUV callbacks, so the buffers are not replaced during an upload.
		synchronized(this) {
			if(displayMode != FHSDK.getDisplayMode(hWin)) {
				FHSDK.unbind(hWin);
				FHSDK.destroyWindow(hWin);
				hWin = FHSDK.createWindow(displayMode);
				FHSDK.bind(hWin,hBuffer);
			}

			FHSDK.setStandardCircle(hWin, circleX, circleY, circleR);

			if(null!=yuv && bUpdated) {
				FHSDK.update(hBuffer,yuv,mVideoWidth,mVideoHeight);
				bUpdated = false;
			}
			FHSDK.clear();
			if(bMixMode) {
				// Four quarter viewports at (x,y), (x+w/2,y), (x,y+h/2), (x+w/2,y+h/2), one per
				// mix-mode window.
				int []view_xx = new int[] {view_x,view_x+view_w/2,view_x,view_x+view_w/2};
				int []view_yy = new int[] {view_y,view_y,view_y+view_h/2,view_y+view_h/2};
				for(int i = 0; i <4; i++) {
					FHSDK.setStandardCircle(hWinMixMode[i], circleX, circleY, circleR);
					FHSDK.viewport(view_xx[i],view_yy[i],view_w/2,view_h/2);
					if(1==i)
						FHSDK.setImagingType(hWinMixMode[i],1);
					FHSDK.draw(hWinMixMode[i]);
				}
			} else {
				if(displayMode==0 || 6==displayMode) {
					if(0 == eyeMode) {
						FHSDK.viewport(view_x, view_y, view_w, view_h);
						float angle;
						// The portrait angle is 2*atan(H/W * tan(a/2)) in degrees; with a 90
						// degree view on a 1080x1920 screen it gives about 121.3 degrees.
						if (mScreenWidth > mScreenHeight) {
							angle = FHSDK.getViewAngle(hWin);
						} else {
							// widen the view angle for portrait screens
							angle = 114.59156f * (float) Math.atan((float) mScreenHeight / (float) mScreenWidth
									* (float) Math.tan(FHSDK.getViewAngle(hWin) / 2f * 0.017453292f));
						}

						// Outside bucket mode vDegrees is clamped to plus or minus this, e.g. an
						// angle of 90 gives a range of -45 to 45.
						float fixDegrees = 90-angle/2;

						if(isBucketMode){
							if(vDegrees < -180.f){
								vDegrees = -180f;
							}
							if(vDegrees > 0){
								vDegrees = 0;
							}
							// In bucket mode vDegrees stays within -180 to 0 and the angle passed
							// to the window grows with tilt: an angle of 90 at vDegrees -90 gives
							// 120.
							fixDegrees = Math.abs(vDegrees)/3+angle;
						} else {
							if(vDegrees<-fixDegrees)
								vDegrees = -fixDegrees;
							if(vDegrees>fixDegrees)
								vDegrees = fixDegrees;
						}

						if (isBucketMode) {
							depth = FHSDK.getMaxZDepth(hWin);
							// Depth moves linearly from the maximum z depth at level to -1 at 90
							// degrees of tilt, and is capped at -1 beyond; with a maximum of -4
							// and vDegrees -45, depth becomes -4 + 45*3/90 = -2.5.
							float fixDepth = (-1 - depth) / 90f;
							depth = FHSDK.getMaxZDepth(hWin) + Math.abs(vDegrees) * fixDepth;
							if (depth > -1)
								depth = -1;
						}
						
						if (isBucketMode){
							FHSDK.eyeLookAtEx(hWin, vDegrees, -hDegrees+rotateAngle, depth, fixDegrees);
						}else {
							FHSDK.eyeLookAtEx(hWin, vDegrees, -hDegrees, depth, angle);
						}
						
						FHSDK.draw(hWin);
					} else if(1 == eyeMode) {
						int []view_xx = new int[] {view_x,view_x+view_w/2,view_x,view_x+view_w/2};
						int []view_yy = new int[] {view_y,view_y,view_y+view_h/2,view_y+view_h/2};
						for(int i = 0; i < 4; i++) {
							FHSDK.viewport(view_xx[i],view_yy[i],view_w/2,view_h/2);
							// Quad view: the same window drawn four times at the maximum vertical
							// angle, with yaw hDegrees plus 0, 90, 180 and 270.
							FHSDK.eyeLookAt(hWin,FHSDK.getMaxVDegress(hWin),hDegrees+i*90,0f);
							FHSDK.draw(hWin);
						}
					}else if(2 == eyeMode) {
						int []view_xx = new int[] {view_x,view_x+view_w/2,view_x,view_x+view_w/2};
						int []view_yy = new int[] {view_y,view_y,view_y+view_h/2,view_y+view_h/2};
						for(int i = 0; i < 4; i++) {
							FHSDK.viewport(view_xx[i],view_yy[i],view_w/2,view_h/2);
							FHSDK.eyeLookAt(hWin,FHSDK.getMaxVDegress(hWin),hEyeDegrees[i],0f);
							FHSDK.draw(hWin);
						}
					}else if(3 == eyeMode) {
						int []view_xx = new int[] {view_x,view_x+view_w/2};
						int []view_yy = new int[] {view_y,view_y};
						for(int i = 0; i < 2; i++) {
							FHSDK.viewport(view_xx[i],view_yy[i],view_w/2,view_h);
							FHSDK.eyeLookAt(hWin,vDegrees,hDegrees,0f);
							lastVDegrees = vDegrees;
							lastHDegrees = hDegrees;
							FHSDK.draw(hWin);
						}
					}
				} else {
					FHSDK.viewport(view_x, view_y, view_w, view_h);
					FHSDK.expandLookAt(hWin,hOffset);
					FHSDK.draw(hWin);
				}
			}
			// The flag is cleared before the readback so one request gives one file; pixels are
			// read under the lock and saved on another thread.
			if(bSnapshot) {
				bSnapshot = false;
				frameBuf = FHSDK.snapshot(view_x,view_y,view_w,view_h);
				mSnapshotThread.start();
			}
		}
	}
	/**
	 * Steps depth toward 0 (zoom in) or the maximum z depth (zoom out), clamps vDegrees and depth
	 * to the window's limits, and reposts itself every 40 ms until the target depth is reached.
	 */
	Runnable scaleView = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "scaleView");
			float v_step = Math.abs((FHSDK.getMaxVDegress(hWin)-FHSDK.getMinVDegress(hWin))/2f);
			float d_step = Math.abs(FHSDK.getMaxZDepth(hWin)/2f);
			if(isZoomIn) {
				depth += d_step;
			} else {
				vDegrees += v_step*4;
				depth -= d_step*4;
			}
			if(vDegrees<FHSDK.getMaxVDegress(hWin)) {
				vDegrees = FHSDK.getMaxVDegress(hWin);
			}else if(vDegrees>FHSDK.getMinVDegress(hWin)) {
				vDegrees = FHSDK.getMinVDegress(hWin);
			}

			if(depth<FHSDK.getMaxZDepth(hWin)) {
				depth = FHSDK.getMaxZDepth(hWin);
			}else if(depth>0) {
				depth = 0;
			}
			if(isZoomIn && depth!=0 || !isZoomIn && depth!=FHSDK.getMaxZDepth(hWin)) {
				mHandler.postDelayed(scaleView,40);
			}
		}
	};
	/**
	 * Double-click zoom applies only to the single panoramic view; it sets depth directly to
	 * whichever extreme it is not already at.
	 */
	Runnable requestRender = new Runnable() {
		@Override
		public void run() {
			if(displayMode!=0 && 6!=displayMode) {
				eyeMode = 0;
			}
			if(isDoubleClick && (displayMode==0 && eyeMode==0 || 6==displayMode)) {
				isDoubleClick = false;
				if(depth!=FHSDK.getMaxZDepth(hWin)) {
					isZoomIn = false;
					depth = FHSDK.getMaxZDepth(hWin);
				} else {
					isZoomIn = true;
					depth = 0;
				}
			}

			// Velocity drops by scrollStep on each tick and its sign sets the direction; hDegrees
			// moves scrollStep/2000*50 degrees, e.g. 5 then 4.925 as the step goes from 200 to
			// 197, and motion stops when velocity crosses zero or scrollStep falls below 2.
			if(velocityX>0) {
				velocityX -= scrollStep;
				if(velocityX<0 || scrollStep/H_OFFSET_BASE<0.001f)	velocityX = 0;
				if(displayMode==0 || 6==displayMode) {
					if(eyeMode==0 || 1==eyeMode) {
						hDegrees += scrollStep/H_OFFSET_BASE*50;
					} else if(2==eyeMode) {
						hEyeDegrees[curIndex] -= scrollStep/H_OFFSET_BASE*50;
					}
				} else {
					hOffset -= scrollStep/H_OFFSET_BASE;
				}
			} else if(velocityX<0) {
				velocityX += scrollStep;
				if(velocityX>0 || scrollStep/H_OFFSET_BASE<0.005f)	velocityX = 0;
				if(displayMode==0 || 6==displayMode) {
					if(eyeMode==0 || 1==eyeMode) {
						hDegrees -= scrollStep/H_OFFSET_BASE*50;
					} else if(2==eyeMode) {
						hEyeDegrees[curIndex] += scrollStep/H_OFFSET_BASE*50;
					}
				} else {
					hOffset += scrollStep/H_OFFSET_BASE;
				}
			}
			// A downward fling lowers both vDegrees and hOffset; both vertical branches stop once
			// scrollStep falls below 10.
			if(velocityY>0) {
				velocityY -= scrollStep;
				if(velocityY<0 || scrollStep/H_OFFSET_BASE<0.005f)	velocityY = 0;
				vDegrees -= scrollStep/H_OFFSET_BASE*50;
				hOffset -= scrollStep/H_OFFSET_BASE;
			} else if(velocityY<0) {
				velocityY += scrollStep;
				if(velocityY>0 || scrollStep/H_OFFSET_BASE<0.005f)	velocityY = 0;
				vDegrees += scrollStep/H_OFFSET_BASE*50;
			}
			// The step shrinks by 3 on each tick, so a fling starting at 200 falls below 10 after
			// 64 ticks, about 1.6 s.
			if(scrollStep > 0) {
				scrollStep -= STEP_OFFSET;
			}

			if(null != y && bUpdated) {
			}
			// Reposts itself; only a later constructor removes it.
			mHandler.postDelayed(requestRender, 25);
		}
	};
	
	/**
	 * Speeds above 3000 choose step 200, others 100; the X and Y setters share scrollStep, so the
	 * latest call sets the step for both.
	 */
	public void setvelocityX(float vX) {
		velocityX= vX;
		if(Math.abs(vX)>3000.f) {
			scrollStep = STEP_BASE_FAST;
		} else {
			scrollStep = STEP_BASE_SLOW;
		}
	}
	
	public void setvelocityY(float vY) {
		velocityY= vY;
		if(Math.abs(vY)>3000.f) {
			scrollStep = STEP_BASE_FAST;
		} else {
			scrollStep = STEP_BASE_SLOW;
		}
	}
	
	/**
	 * An exact float comparison, which holds because double-click, reset and setBucket assign the
	 * maximum z depth directly.
	 */
	public boolean isMaxZDepth() {
		return (depth == FHSDK.getMaxZDepth(hWin));
	}
	
	public void setDoubleClick(boolean isDC){
		isDoubleClick = isDC;
	}
	
	public void setBucket(boolean isBucket){
		if (isBucket){
			isBucketMode = true;
			vDegrees = 0;
			depth = FHSDK.getMaxZDepth(hWin);
		}else {
			isBucketMode = false;
			vDegrees = 0;
			depth = 0;
		}
	}
	
	public boolean isBucketMode(){
		return isBucketMode;
	}
	
	/**
	 * Degrees added to the yaw only in bucket mode.
	 */
	public void rotate(int angle){
		rotateAngle = angle;
	}

	/**
	 * Each start() launches a new thread on this same Runnable, and run locks on it, so saves
	 * happen one at a time.
	 */
	class SnapshotThread implements Runnable  {
		private boolean isShoting = false;
		
		public void start(){
			Thread thread = new Thread(this);
			thread.start();
		}
		
		public boolean isShoting(){
			return isShoting;
		}
		
		@Override
		public void run() {
			synchronized (this) {
				byte[] srcArray = frameBuf;
				byte[] dstArray = new byte[frameBuf.length];
				//上下反转
				for(int i = 0; i < view_h; i++) {
					int len = view_w * 4;
					System.arraycopy(srcArray, i * len, dstArray, (view_h - i - 1) * len, len);
				}
				ByteBuffer rgbaBuf = ByteBuffer.wrap(dstArray);
				rgbaBuf.order(ByteOrder.LITTLE_ENDIAN);
				rgbaBuf.rewind();

				// Named by the current time in milliseconds, in the external storage root.
				String fileName = Environment.getExternalStorageDirectory().getPath()+"/"+System.currentTimeMillis()+".jpg";
				BufferedOutputStream bos = null;
				try {
					try {
						bos = new BufferedOutputStream(new FileOutputStream(fileName));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// ARGB_8888 bitmaps take bytes in RGBA order, matching the flipped readback;
					// the JPEG is written at quality 90.
					Bitmap pBitmap = Bitmap.createBitmap( view_w, view_h, Bitmap.Config.ARGB_8888 );
					pBitmap.copyPixelsFromBuffer(rgbaBuf);
					pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					pBitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if(bos != null){
							bos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private SnapshotThread mSnapshotThread;
	/**
	 * Registered with FHSDK by the constructor and reset.
	 */
	public WiFiHandlerFH.YUVDataCallBackInterface dataFun = new WiFiHandlerFH.YUVDataCallBackInterface() {
		public void update(byte[] yData,byte[] uData,byte[] vData) {
			synchronized (GLFrameRenderer.this) {
				// Planar frames are ignored until update(width,height) has allocated the planes.
				if(null != y) {
					System.arraycopy(yData, 0, y, 0, yData.length);
					System.arraycopy(uData, 0, u, 0, uData.length);
					System.arraycopy(vData, 0, v, 0, vData.length);
					bUpdated = true;
				}
			}
		}

		public void update(byte[] data) {
			// Copies a packed frame into yuv for onDrawFrame to upload; does nothing until the
			// size callback has allocated yuv.
			if (null != yuv) {
				System.arraycopy(data, 0, yuv, 0, data.length);
				bUpdated = true;
			}
		}

		// Reallocates only for a positive size that differs from the current one, under the
		// renderer lock so onDrawFrame never sees a partly replaced set.
		public void update(int width, int height) {
			if (width > 0 && height > 0) {
				if (width != mVideoWidth || height!= mVideoHeight) {
					synchronized (GLFrameRenderer.this) {
						mVideoWidth = width;
						mVideoHeight = height;
						int yLen = mVideoWidth * mVideoHeight;
						int uvLen = yLen/4;
						y = new byte[yLen];
						u = new byte[uvLen];
						v = new byte[uvLen];
						yuv = new byte[yLen*3/2];
					}
				}
			}
		}
	};


}
