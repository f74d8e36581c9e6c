package com.welterix.techonogy.slideview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动确认: a bar whose round thumb must be dragged from the left end to the right end. Releasing
 * the thumb at the right end reports a success once; the thumb then stays there, ignoring touches,
 * until reset(). Released anywhere else it slides back to the start.
 */
public class SlideView extends View {

    public interface OnSlideListener {
        void onSlideSuccess();
    }

    private OnSlideListener mOnSlideListener;

    private Paint trackPaint;
    private Paint passedPaint;
    private Paint thumbPaint;
    private RectF rect = new RectF();

    /** Distance of the thumb from the start, 0 to getMaxOffset(). */
    private float thumbOffset = 0;
    private boolean isDragging = false;
    private boolean isSuccess = false;
    private float downX;
    private float downOffset;
    private ValueAnimator backAnimator;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.argb(85, 255, 255, 255));
        passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        passedPaint.setColor(Color.argb(153, 255, 255, 255));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the one listener; a new call replaces the previous one, so each confirmation runs only
     * the action it was opened for.
     */
    public void addSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    /**
     * Puts the thumb back at the start and accepts a new slide.
     */
    public void reset() {
        if (backAnimator != null) {
            backAnimator.cancel();
            backAnimator = null;
        }
        isDragging = false;
        isSuccess = false;
        thumbOffset = 0;
        invalidate();
    }

    private float getThumbDiameter() {
        return getHeight();
    }

    private float getMaxOffset() {
        return Math.max(0, getWidth() - getThumbDiameter());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float radius = h / 2;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The part already passed by the thumb.
        rect.set(0, 0, thumbOffset + getThumbDiameter(), h);
        canvas.drawRoundRect(rect, radius, radius, passedPaint);
        canvas.drawCircle(thumbOffset + radius, radius, radius * 0.85f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSuccess) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb starts a slide.
                if (event.getX() < thumbOffset || event.getX() > thumbOffset + getThumbDiameter()) {
                    return false;
                }
                if (backAnimator != null) {
                    backAnimator.cancel();
                    backAnimator = null;
                }
                isDragging = true;
                downX = event.getX();
                downOffset = thumbOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    thumbOffset = Math.min(getMaxOffset(), Math.max(0, downOffset + event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return true;
                }
                isDragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && getMaxOffset() > 0
                        && thumbOffset >= getMaxOffset()) {
                    isSuccess = true;
                    if (mOnSlideListener != null) {
                        mOnSlideListener.onSlideSuccess();
                    }
                } else {
                    slideBack();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void slideBack() {
        backAnimator = ValueAnimator.ofFloat(thumbOffset, 0);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        backAnimator.start();
    }
}
