package com.util;

import android.graphics.Point;

/**
 * 摇杆计算工具
 */
public class gx_Util {

	public gx_Util() {
	}

	/**
	 * 两点间距离 from (x, y) to (cx, cy), truncated to int like gx_Rudder's inline
	 * (int) Math.sqrt(...) distances.
	 */
	public int Length(int x, int y, int cx, int cy) {
		return (int) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
	}

	/**
	 * 将触摸点限制到半径上: the point at distance r from the centre (cx, cy) in the direction of
	 * (x, y), rounded to whole pixels. A new Point on each call. When (x, y) is the centre the
	 * direction is taken as +x.
	 */
	public Point UpdatePoint(int x, int y, int cx, int cy, int r) {
		double angle = Math.atan2(y - cy, x - cx);
		int px = cx + (int) Math.round(r * Math.cos(angle));
		int py = cy + (int) Math.round(r * Math.sin(angle));
		return new Point(px, py);
	}
}
