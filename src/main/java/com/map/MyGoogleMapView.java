/*
 * Extends the Google Maps map view with the same two behaviours as the AMap variant. Move events
 * can be consumed by the touch listener before the map handles them, and one tappable arrow image
 * can be overlaid at a time. Each show method lazily creates its arrow, removes the opposite arrow
 * and attaches its own. A tap on the left arrow calls resize(true) and a tap on the right arrow
 * calls resize(false) on the resize listener, if one is set.
 */
package com.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

import test.leo.com.resource_module.R;

public class MyGoogleMapView extends MapView {

    /**
     * Kept so that dispatchTouchEvent can call it directly for move events; super also holds it
     * for ordinary View handling.
     */
    private View.OnTouchListener listener;
    private ResizeMapViewRequestListener resizeMapViewRequestListener;
    /**
     * Both arrows stay null until their show method first runs, and after that each is created
     * only once and reused.
     */
    private ImageView leftArrow;
    private ImageView rightArrow;
    public MyGoogleMapView(Context context) {
        super(context);
    }

    public MyGoogleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGoogleMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyGoogleMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A move the listener consumes is answered here and never dispatched to the map. Non-move
        // actions skip the listener check entirely.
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
            // The map view is a FrameLayout, so these are FrameLayout params: 45 by 90 dp, centred
            // vertically, and offset 50 dp from the left and 25 dp down.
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
        // Without this check, a second call would add the same view again and get an
        // IllegalStateException.
        if (leftArrow.getParent() == null) {
            addView(leftArrow);
        }
        leftArrow.bringToFront();
    }

    public void showRightArrow() {
        if (rightArrow == null) {
            rightArrow = new ImageView(getContext());
            rightArrow.setImageResource(R.drawable.mapf);
            // Same 45 by 90 dp size and 25 dp top offset as the left arrow, but with no left
            // margin set.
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

    /**
     * Rounds to the nearest pixel for positive input: at density 3.0, 45 dp becomes 135 px.
     */
    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setResizeMapViewRequestListener(ResizeMapViewRequestListener resizeMapViewRequestListener) {
        this.resizeMapViewRequestListener = resizeMapViewRequestListener;
    }
}
