package com.welterix.technolog.model;

/*
 * Drone API 上传航点
 */

public class WayPoint {
	public int PointNum;// 航点编号
	public double PointGpsLon;// 航点的经度
	public double PointGpsLat;// 航点的纬度
	public int PointAltitude;// 航点的高程
	public int PointSpeed;// 航点的速度
	public int PointTime;// 航点的停留时间

	/**
	 * Longitude comes before latitude here; the number, altitude, speed and stay time stay zero.
	 */
	public WayPoint(double gpsLon, double gpsLat) {
		super();
		this.PointGpsLon = gpsLon;
		this.PointGpsLat = gpsLat;
	}

}
