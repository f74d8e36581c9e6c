package com.welterix.technolog.model;

/*
 * Drone API 定时上传飞行状态 (with GPS)
 */

public class DroneRealTimeInfomationGPS {
	/**
	 * Position and speeds are stored as float, unlike WayPoint, which uses double.
	 */
	public float AirplaneLat;// 经纬度Lat
	public float AirplaneLon;// 经纬度Lon
	public float Altitude;// 高度
	public float SpeedVelocity;// 飞行速度
	public float SpeedHoritazol;// 水平速度
	public float Distance;// 距离家的直线距离
}
