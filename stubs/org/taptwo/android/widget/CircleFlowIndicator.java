/*
 * Part of the small replacement for the open-source android-viewflow widget (not served): one dot
 * per page of the ViewFlow, in a centred row. The dots of the other pages are drawn as rings in
 * the inactive colour; the current page's dot is filled in the active colour and follows the
 * ViewFlow's scroll.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The attrs are passed to View but never read, so radius and colours start fixed;
 * android-viewflow's CircleFlowIndicator takes them from XML attributes.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final float radius;
    private final float spacing;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int currentScroll = 0;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 4 * radius;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xffffffff);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(density);
        inactivePaint.setColor(0x44ffffff);
    }

    public void setActiveColor(int color) {
        activePaint.setColor(color);
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        currentScroll = view.getScrollX();
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        currentScroll = h;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        if (viewFlow != null) {
            currentScroll = viewFlow.getScrollX();
        }
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewFlow == null || viewFlow.getAdapter() == null) {
            return 0;
        }
        return viewFlow.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int wanted = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * spacing + 2 * radius : 0) + 2);
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = (count - 1) * spacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, inactivePaint);
        }
        // The filled dot sits between two rings while the pages are being dragged.
        float page = viewFlow.getWidth() > 0 ? (float) currentScroll / viewFlow.getWidth()
                : viewFlow.getSelectedItemPosition();
        canvas.drawCircle(left + page * spacing, cy, radius, activePaint);
    }
}
