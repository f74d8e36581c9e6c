/*
 * Extends the AMap map view so that a registered touch listener can take move events before the
 * map sees them, and can lay one of two tappable arrow images over the map. showLeftArrow and
 * showRightArrow each build their arrow on first use, detach the other arrow and attach their own,
 * so only one arrow is a child at a time. Tapping an arrow reports a direction to the listener
 * given to setResizeMapViewRequestListener.
 */
package com.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;

import test.leo.com.resource_module.R;

public class MyAmapMapView extends MapView {

    /**
     * Stored as well as passed to super, so that dispatchTouchEvent can offer move events to it
     * first; null means no pre-check.
     */
    private View.OnTouchListener listener;
    /**
     * Gets true from the left arrow and false from the right arrow; while null, arrow taps do
     * nothing.
     */
    private ResizeMapViewRequestListener resizeMapViewRequestListener;
    private ImageView leftArrow;
    private ImageView rightArrow;

    public MyAmapMapView(Context context) {
        super(context);
    }

    public MyAmapMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAmapMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyAmapMapView(Context context, AMapOptions options) {
        super(context, options);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is offered to the listener here. Down, up and every other action always
        // go through normal dispatch, so the map still sees gesture starts and ends.
        if (listener != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (listener.onTouch(this, event)) {
                // 如果listener处理了该事件，我们不再继续执行下面的代码，直接返回true
                return true;
            }
        }
        // 如果listener没有处理该事件，或者事件不是ACTION_MOVE，我们将事件传递给父View处理
        return super.dispatchTouchEvent(event);
    }

    public void showLeftArrow() {
        if (leftArrow == null) {
            leftArrow = new ImageView(getContext());
            leftArrow.setImageResource(R.drawable.mapf_s);
            // Sizes are in dp: at density 2.0 the arrow is 90 by 180 px, with a 100 px left margin
            // and a 50 px top margin.
            LayoutParams layoutParams = new LayoutParams(dp2px(getContext(), 45), dp2px(getContext(), 90));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = dp2px(getContext(), 50);
            layoutParams.topMargin = dp2px(getContext(), 25);
            leftArrow.setLayoutParams(layoutParams);
            leftArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resizeMapViewRequestListener != null) {
                        resizeMapViewRequestListener.resize(true);
                    }
                }
            });
        }
        if (rightArrow != null) {
            removeView(rightArrow);
        }
        // The parent check lets a repeated call skip addView, which would throw
        // IllegalStateException for a view that already has a parent.
        if (leftArrow.getParent() == null) {
            addView(leftArrow);
        }
        // Moves the arrow to the end of the child order so that it draws above the map content.
        leftArrow.bringToFront();
    }

    public void showRightArrow() {
        if (rightArrow == null) {
            rightArrow = new ImageView(getContext());
            rightArrow.setImageResource(R.drawable.mapf);
            LayoutParams layoutParamsRight = new LayoutParams(dp2px(getContext(), 45), dp2px(getContext(), 90));
            layoutParamsRight.gravity = Gravity.CENTER_VERTICAL;
            layoutParamsRight.topMargin = dp2px(getContext(), 25);
            rightArrow.setLayoutParams(layoutParamsRight);
            rightArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resizeMapViewRequestListener != null) {
                        resizeMapViewRequestListener.resize(false);
                    }
                }
            });
        }
        if (leftArrow != null) {
            removeView(leftArrow);
        }
        if (rightArrow.getParent() == null) {
            addView(rightArrow);
        }
        rightArrow.bringToFront();
    }

    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 45 dp at
        // density 1.5 gives 67.5 + 0.5 = 68 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public void setResizeMapViewRequestListener(ResizeMapViewRequestListener resizeMapViewRequestListener) {
        this.resizeMapViewRequestListener = resizeMapViewRequestListener;
    }

}
