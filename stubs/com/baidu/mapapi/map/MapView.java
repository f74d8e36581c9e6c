/*
 * Stand-in for Baidu's map SDK (not served): the map view. It draws no tiles; it owns one
 * BaiduMap that keeps what the app puts on the map, and passes every touch to the map's touch
 * listener, as the real view does.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    /** Releases what the map holds: its overlays and its location layer. */
    public void onDestroy() {
        map.clear();
        map.setMyLocationEnabled(false);
    }
}
