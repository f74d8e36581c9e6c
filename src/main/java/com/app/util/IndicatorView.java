package com.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling strip of text items separated by thin dividers; one item is selected at a
 * time. Set it up with color, textSize, padding, text and listener, then call commit() to build the
 * items. Tapping an item selects it and reports its index.
 */
public class IndicatorView extends HorizontalScrollView {

    public interface OnIndicatorChangedListener {
        void onChanged(int index);
    }

    private LinearLayout container;
    private int textColor;
    private int selectedTextColor;
    private int dividerColor;
    private int textSize;
    private int[] padding = new int[]{0, 0, 0, 0};
    private String[] texts = new String[0];
    private OnIndicatorChangedListener listener;
    private int selectedIndex = 0;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public IndicatorView color(int textColor, int selectedTextColor, int dividerColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.dividerColor = dividerColor;
        return this;
    }

    /** Text size in pixels; until set, items keep the TextView default. */
    public IndicatorView textSize(int px) {
        this.textSize = px;
        return this;
    }

    /** Padding of each item: {left, top, right, bottom} in pixels. */
    public IndicatorView padding(int[] padding) {
        this.padding = padding;
        return this;
    }

    public IndicatorView text(String[] texts) {
        this.texts = texts;
        return this;
    }

    /** Called when the user taps an item, not for setSelected. */
    public IndicatorView listener(OnIndicatorChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Selects the item at index. Before commit() it only sets which item commit() shows selected.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < texts.length && i * 2 < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i * 2)).setTextColor(i == selectedIndex ? selectedTextColor : textColor);
        }
    }

    /**
     * Builds the items from the current settings, replacing any built before.
     */
    public void commit() {
        container.removeAllViews();
        int dividerWidth = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics())));
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(dividerColor);
                LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dividerWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                dlp.topMargin = padding[1];
                dlp.bottomMargin = padding[3];
                container.addView(divider, dlp);
            }
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            if (textSize > 0) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding[0], padding[1], padding[2], padding[3]);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                    if (listener != null) {
                        listener.onChanged(index);
                    }
                }
            });
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setSelected(selectedIndex);
    }
}
