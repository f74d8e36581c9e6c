/*
 * Small replacement for the open-source android-viewflow widget (not served): a horizontal pager
 * over an Adapter. It shows one adapter view at a time; a horizontal drag or fling moves to the
 * neighbouring page, and setSelection jumps to a page. Only the current page and its two
 * neighbours are kept as children. Each change of page is reported to the ViewSwitchListener and
 * to the FlowIndicator, which also follows the scroll.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * The attrs are not read and only one page is kept on each side; android-viewflow's ViewFlow sets
 * that side buffer from an XML attribute.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /** Called when a page has become the current one. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private static final int SNAP_DURATION_PER_PAGE = 400;

    private Adapter adapter;
    private int currentPosition = 0;
    private int targetPosition = -1;
    private FlowIndicator indicator;
    private ViewSwitchListener switchListener;

    // Children by position: index 0 is currentPosition - 1, 1 the current page, 2 the next one.
    private final View[] pages = new View[3];

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float lastX;
    private float downX;
    private boolean dragging;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        pages[0] = pages[1] = pages[2] = null;
        currentPosition = 0;
        if (adapter != null && adapter.getCount() > 0) {
            setSelection(initialPosition);
        } else {
            requestLayout();
        }
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPosition;
    }

    @Override
    public View getSelectedView() {
        return pages[1];
    }

    /** Shows the page at position at once (no animation) and reports the switch. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        targetPosition = -1;
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        showPage(position);
        scrollTo(currentPosition * getWidth(), 0);
        notifySwitched();
    }

    /** Scrolls smoothly to the page at position; the switch is reported when the scroll ends. */
    public void snapToScreen(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        targetPosition = position;
        int dx = position * getWidth() - getScrollX();
        int pagesMoved = Math.max(1, Math.abs(position - currentPosition));
        scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION_PER_PAGE * pagesMoved / 2 + 100);
        invalidate();
    }

    /** Makes position the current page and refills the neighbour pages, reusing dropped views. */
    private void showPage(int position) {
        View[] old = pages.clone();
        int shift = position - currentPosition;
        currentPosition = position;
        for (int i = 0; i < 3; i++) {
            int from = i + shift;
            pages[i] = (from >= 0 && from < 3) ? old[from] : null;
            if (pages[i] != null) {
                old[from] = null;
            }
        }
        for (int i = 0; i < 3; i++) {
            int p = currentPosition + i - 1;
            if (p < 0 || p >= adapter.getCount()) {
                if (pages[i] != null) {
                    removeViewInLayout(pages[i]);
                    pages[i] = null;
                }
                continue;
            }
            View convertView = pages[i];
            if (convertView == null) {
                // Reuse a view that fell out of the window, if any.
                for (int j = 0; j < 3; j++) {
                    if (old[j] != null) {
                        convertView = old[j];
                        old[j] = null;
                        break;
                    }
                }
            }
            View view = adapter.getView(p, convertView, this);
            if (view != convertView && convertView != null) {
                removeViewInLayout(convertView);
            }
            if (view.getParent() != this) {
                LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(view, -1, params, true);
            }
            pages[i] = view;
        }
        for (int j = 0; j < 3; j++) {
            if (old[j] != null) {
                removeViewInLayout(old[j]);
            }
        }
        requestLayout();
        invalidate();
    }

    private void notifySwitched() {
        if (switchListener != null) {
            switchListener.onSwitched(pages[1], currentPosition);
        }
        if (indicator != null) {
            indicator.onSwitched(pages[1], currentPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, heightMode);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(tallest, height) : tallest;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < 3; i++) {
            View child = pages[i];
            if (child != null) {
                int left = (currentPosition + i - 1) * width;
                child.layout(left, 0, left + width, child.getMeasuredHeight());
            }
        }
        if (changed && scroller.isFinished() && !dragging) {
            scrollTo(currentPosition * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (targetPosition != -1) {
            int position = targetPosition;
            targetPosition = -1;
            if (position != currentPosition) {
                showPage(position);
                notifySwitched();
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            indicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    lastX = x;
                }
                if (dragging) {
                    int dx = (int) (lastX - x);
                    lastX = x;
                    // A drag reaches at most the neighbouring pages, the only ones laid out.
                    int min = Math.max(0, currentPosition - 1) * getWidth();
                    int max = Math.min(adapter.getCount() - 1, currentPosition + 1) * getWidth();
                    int newX = Math.max(min, Math.min(getScrollX() + dx, max));
                    scrollTo(newX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int page;
                    if (velocity > minFlingVelocity * 4 && currentPosition > 0) {
                        page = currentPosition - 1;
                    } else if (velocity < -minFlingVelocity * 4 && currentPosition < adapter.getCount() - 1) {
                        page = currentPosition + 1;
                    } else {
                        page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                    }
                    snapToScreen(page);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    snapToScreen(currentPosition);
                }
                endTouch();
                break;
        }
        return true;
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
