package com.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * LoadingButton with a percentage label centred over the image, e.g. for the offline-map
 * download progress. The label starts hidden.
 */
public class LoadingButton2 extends LoadingButton {
    private TextView ratioTextView;

    public LoadingButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratioTextView = new TextView(context);
        ratioTextView.setTextColor(Color.WHITE);
        ratioTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        ratioTextView.setGravity(Gravity.CENTER);
        ratioTextView.setVisibility(GONE);
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Added last, so it draws over the image and the spinner.
        addView(ratioTextView, lp);
    }

    /**
     * Shows ratio as "ratio%"; the label's visibility is not changed.
     */
    public void setRatio(int ratio) {
        ratioTextView.setText(ratio + "%");
    }

    /**
     * View.VISIBLE, INVISIBLE or GONE for the label.
     */
    public void setRatioVisisble(int visibility) {
        ratioTextView.setVisibility(visibility);
    }
}
