/*
 * Turns touch gestures into view-angle changes on the shared GLFrameRenderer instance. onTouch
 * filters the events and hands the rest to a GestureDetector. onDown snapshots the renderer's
 * angles and picks a screen quadrant. onScroll then writes the snapshot minus the drag distance
 * back to the renderer, so every scroll step is measured from the gesture's start. Flings forward
 * their velocity to the renderer, and confirmed single taps fire the callback on alternate taps.
 */
package com.android.opengles;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public class GLFrameSurface extends GLSurfaceView implements View.OnTouchListener, GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {

	/**
	 * Values snapshotted from the renderer in onDown. Each scroll applies its offsets to these,
	 * not to the renderer's current values.
	 */
	private float hOffset = -1;
	private float hDegrees = -1;
	private float vDegrees = -1;
	private float baseValue = -1;
	private Context mContext;
    private SingleTapCallback mSingleTapCallback;
    private float[] hEyeDegrees = new float[4];
    /**
     * Quadrant of the last touch-down. It selects which of the four fisheye angles a drag rotates.
     */
    private int curIndex = 0;

	private boolean isScaleMode = false;

	private float timestamp;
	private static final float NS2S = 1.0f / 1000000000.0f;

	private float angle[] = new float[3];
	private int lastRot = -1;

	private GestureDetector detector;
	private GLFrameRenderer mFrameRender;
	private final static String TAG = "GLFrameSurface";

	private static final float SCALE_STEP = 0.1f;

	float[] accelerometerValues = new float[3];
	float[] magneticFieldValues = new float[3];

	// 陀螺仪
	SensorManager mySensorManager;
	Sensor myGyroscope;

	// 加速度、地磁
	private Sensor aSensor, mSensor;

	private float startVDegrees = 0;

	private float startHDegrees = 0;

	/**
	 * Starts true, so the first, third, fifth and later odd confirmed single taps call the
	 * callback.
	 */
	private boolean isSingleTapDown = true;
	private boolean isTouchable = true;

	public GLFrameSurface(Context context) {
		this(context, null);
	}

	public GLFrameSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		mContext = context;
		mFrameRender = GLFrameRenderer.getInstance();

		detector = new GestureDetector(this);
		detector.setIsLongpressEnabled(true);
		detector.setOnDoubleTapListener(this);
		this.setOnTouchListener(this);

		mySensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		myGyroscope = mySensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

		aSensor = mySensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

    public void setSingleTapCallback(SingleTapCallback callback) {
        this.mSingleTapCallback = callback;
    }


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Returning false when touch is disabled lets the event fall through to the overlay's views or
	 * other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isTouchable){return false;}

		// A new touch zeroes both renderer velocities, so any inertia left by a previous fling
		// stops as soon as the finger lands.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mFrameRender.setvelocityX(0);
			mFrameRender.setvelocityY(0);
			baseValue = 0;
		}
		// While isScaleMode is set, the lift that ends the gesture clears it, and one-finger moves
		// are not passed to the detector.
		if (event.getAction() == MotionEvent.ACTION_UP && isScaleMode) {
			isScaleMode = false;
			return  false;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE&& event.getPointerCount() == 1 && isScaleMode) {
			return  false;
		}

		return detector.onTouchEvent(event);
	}

	/**
	 * In eyeMode 3 it returns false without taking a snapshot.
	 */
	public boolean onDown(MotionEvent e) {
		if(3 == mFrameRender.eyeMode){
			return false;
		}

		hOffset = mFrameRender.hOffset;
		vDegrees = mFrameRender.vDegrees;
		hDegrees = mFrameRender.hDegrees;
		for (int i = 0; i < 4; ++i) {
			hEyeDegrees[i] = mFrameRender.hEyeDegrees[i];
		}

		// top-left quadrant
		if(e.getX() <= GLFrameRenderer.mScreenWidth / 2
				&& e.getY() <= GLFrameRenderer.mScreenHeight / 2){
			curIndex = 2;
			mFrameRender.curIndex = curIndex;
			return true;
		}
		// top-right quadrant
		if(e.getX() <= GLFrameRenderer.mScreenWidth
				&& e.getX() > GLFrameRenderer.mScreenWidth / 2
				&& e.getY() <= GLFrameRenderer.mScreenHeight / 2){
			curIndex = 3;
			mFrameRender.curIndex = curIndex;
			return true;
		}
		// bottom-left quadrant
		if(e.getX() <= GLFrameRenderer.mScreenWidth / 2
				&& e.getY() <= GLFrameRenderer.mScreenHeight
				&& e.getY() > GLFrameRenderer.mScreenHeight / 2){
			curIndex = 0;
			mFrameRender.curIndex = curIndex;
			return true;
		}
		// bottom-right quadrant
		if(e.getX() <= GLFrameRenderer.mScreenWidth
				&& e.getX() > GLFrameRenderer.mScreenWidth / 2
				&& e.getY() <= GLFrameRenderer.mScreenHeight
				&& e.getY() > GLFrameRenderer.mScreenHeight / 2){
			curIndex = 1;
		}
		mFrameRender.curIndex = curIndex;
		return true;
	}

	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Each axis is forwarded only when its speed exceeds 2000 pixels per second. A slower axis
		// keeps the zero set on touch-down.
		if (Math.abs(velocityX) > 2000.0f) {
			mFrameRender.setvelocityX(velocityX);
		}

		if (Math.abs(velocityY) > 2000.0f) {
			mFrameRender.setvelocityY(velocityY);
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Display modes other than 0 and 6 only pan horizontally, at 1/500 of the drag. A 250 px
		// drag to the right lowers hOffset by 0.5 from its value at touch-down.
		if (mFrameRender.displayMode !=0 && (6 != mFrameRender.displayMode)) {
			mFrameRender.hOffset = hOffset - (e2.getX() - e1.getX()) / 500;
			return false;
		}
		float fRangleOffSet = e1.getX() - e2.getX();
		float fVangleOffSet = e2.getY() - e1.getY();
		// Drags of under 2 px on both axes are ignored, so small finger jitter does not move the
		// view.
		if (fRangleOffSet < 2 && fRangleOffSet > -2 && fVangleOffSet < 2
				&& fVangleOffSet > -2) {
			return false;
		}
		// Eye modes 0 and 1 rotate both angles at 1/5 of the drag. A 100 px drag to the left makes
		// fRangleOffSet 100, which lowers hDegrees by 20 from the snapshot. Eye mode 2 turns only
		// the touched quadrant's fisheye angle, at 1/10 of the drag.
		if (0 == mFrameRender.eyeMode || 1 == mFrameRender.eyeMode) {
			mFrameRender.vDegrees = vDegrees - fVangleOffSet/5;
			mFrameRender.hDegrees = hDegrees - fRangleOffSet/5;
		} else if(2 == mFrameRender.eyeMode){
			mFrameRender.hEyeDegrees[curIndex] = hEyeDegrees[curIndex] - fRangleOffSet/10;
		}

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
        if (isSingleTapDown){
            if (null != mSingleTapCallback){
                mSingleTapCallback.onSingleTap();
            }
            isSingleTapDown = false;
        } else {
            isSingleTapDown = true;
        }

		return false;
	}

	private void calculateOrientation() {
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelerometerValues,
				magneticFieldValues);
		SensorManager.getOrientation(R, values);

		// 要经过一次数据格式的转换，转换为度
		values[0] = (float) Math.toDegrees(values[0]);


		values[1] = (float)Math.toDegrees(values[1]);



		values[2] = (float)Math.toDegrees(values[2]);

        int rot = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		if ( 0 == startVDegrees )
		{
			if(Surface.ROTATION_0 == rot)
			{
				startVDegrees = values[1];
			}else if(Surface.ROTATION_90 == rot)
			{
				startVDegrees = values[2];
			}
			else if(Surface.ROTATION_180 == rot)
			{
				startVDegrees = -values[1];
			}
			else if(Surface.ROTATION_270 == rot)
			{
				startVDegrees = -values[2];
			}
		}
		if ( 0 == startHDegrees )
		{
			if(Surface.ROTATION_0 == rot)
			{
				startHDegrees = -values[2];
			}else if(Surface.ROTATION_90 == rot)
			{
				startHDegrees = values[0];
			}
			else if(Surface.ROTATION_180 == rot)
			{
				startHDegrees = values[2];
			}
			else if(Surface.ROTATION_270 == rot)
			{
				startHDegrees = values[0] - 180;
			}
		}
	}

	public void setTouchable(boolean isTouch){
		isTouchable=isTouch;
	}
    /**
     * Receives the alternate confirmed single taps described for onSingleTapConfirmed.
     */
    public interface SingleTapCallback {
        void onSingleTap();

    }
}
