package com.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.gx_ufo_custom_flag.R;

/**
 * Combines an icon button with a progress spinner in one RelativeLayout. initView reads the icon
 * from the button_icon attribute and stacks the image and a hidden spinner, both centred.
 * setLoading switches between the two states. Taps on the image are forwarded to the ClickListener
 * set by setClickListener.
 */
public class LoadingButton extends RelativeLayout implements View.OnClickListener {
    private ImageView imageView;
    private View view;
    private ProgressBar mProgressBar;
    public ClickListener mClickListener;
    /**
     * Created on the constructing thread, which binds it to that thread's looper, so setLoading
     * can be called from other threads and still change the views there.
     */
    private Handler handler = new Handler();

    public LoadingButton(Context context) {
        super(context);
        initView(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, this finds no attributes, so the
        // drawable is null and the image starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton);
        Drawable drawable = a.getDrawable(R.styleable.LoadingButton_button_icon);
        // Recycled only after the drawable has been read, because the TypedArray cannot be used
        // after recycle.
        a.recycle();
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(imageView, lp);

        mProgressBar = new ProgressBar(context);
        LayoutParams spinnerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The margins are raw pixels, not dp, so the spinner's inset does not scale with screen
        // density.
        spinnerParams.setMargins(10,10,10,10);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, spinnerParams);
    }
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setLoading(final boolean isLoading) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Loading shows the spinner and makes the image not clickable, so it ignores taps.
                // The other branch makes it clickable again and hides the spinner with INVISIBLE,
                // whereas initView started it as GONE.
                if (isLoading) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    imageView.setClickable(false);
                } else {
                    imageView.setClickable(true);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static interface ClickListener {
        public void onClick();
    }

    public void setClickListener(ClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped when no listener is set.
        if (mClickListener != null) {
            mClickListener.onClick();
        }
    }
}
