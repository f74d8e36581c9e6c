package com.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 轨迹控制模式的轨迹绘制层: a transparent overlay that shows the path drawn with the finger and,
 * after release, a ball running along it. gx_Rudder drives it and animates the control values
 * along the same path with the same duration rule, so the ball shows where the control is.
 */
public class TrackControlPaintView extends View {

	/**
	 * 轨迹控制的精度等级. getValue() is the time in milliseconds for one path unit (screen width /
	 * 150 px).
	 */
	public enum TrackControlGrade {
		CONTROL_RANGE_GRADE1(20);

		private final int value;

		TrackControlGrade(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private Path trackPath = new Path();
	private Paint pathPaint;
	private Paint ballPaint;
	private boolean ballVisible = false;
	private float[] ballPos = new float[2];
	private float ballRadius;
	private ValueAnimator ballAnimator;

	public TrackControlPaintView(Context context) {
		super(context);
		init();
	}

	public TrackControlPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int width = getResources().getDisplayMetrics().widthPixels;
		pathPaint = new Paint();
		pathPaint.setAntiAlias(true);
		pathPaint.setColor(Color.WHITE);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeWidth(width / 320f);

		ballPaint = new Paint();
		ballPaint.setAntiAlias(true);
		ballPaint.setColor(Color.RED);
		ballPaint.setStyle(Paint.Style.FILL);
		ballRadius = width / 120f;
	}

	/**
	 * Removes the path and the ball and stops a running ball animation.
	 */
	public void clear() {
		stopBall();
		trackPath.reset();
		invalidate();
	}

	/**
	 * Shows a copy of path, so later changes to the caller's path show only on the next call.
	 */
	public void refreshTrackPath(Path path) {
		trackPath.set(path);
		invalidate();
	}

	/**
	 * Shows path and runs the ball from its start to its end, replacing any running ball. As in
	 * gx_Rudder, the length is that of the path's first contour and the duration is
	 * (long)(length / unit) * grade.getValue() ms with unit = screen width / 150 (whole pixels).
	 */
	public void startTrackBallAnimation(Path path, TrackControlGrade grade) {
		stopBall();
		trackPath.set(path);

		final PathMeasure measure = new PathMeasure(trackPath, false);
		final float length = measure.getLength();
		float unitLength = getResources().getDisplayMetrics().widthPixels / 150;
		long duration = (long) (length / unitLength) * grade.getValue();

		measure.getPosTan(0, ballPos, null);
		ballVisible = true;
		ballAnimator = ValueAnimator.ofFloat(0f, length);
		ballAnimator.setDuration(duration);
		ballAnimator.setInterpolator(new LinearInterpolator());
		ballAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				measure.getPosTan((Float) animation.getAnimatedValue(), ballPos, null);
				invalidate();
			}
		});
		ballAnimator.start();
		invalidate();
	}

	private void stopBall() {
		if (ballAnimator != null) {
			ballAnimator.cancel();
			ballAnimator = null;
		}
		ballVisible = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(trackPath, pathPaint);
		if (ballVisible) {
			canvas.drawCircle(ballPos[0], ballPos[1], ballRadius, ballPaint);
		}
	}
}
