package com.welterix.technolog.model;

/*
 * Drone API 定时上传飞行状态
 */

public class DroneRealTimeInfomation {
	/**
	 * Attitude angles arrive offset by 180 (MapControlActivity shows AttitudeRoll - 180).
	 */
	public int AttitudeRoll;// 横滚角
	public int AttitudePitch;// 俯仰角
	public int AttitudeYaw;// 航向角
	public int GpsNum;// 卫星个数
	public int GpsFine;// GPS信号好坏，1为好
	public int BatVal;// 电量百分比
	public int Armed;// 0未解锁，1已解锁，2飞行中
	public int FlyMode;// 飞行模式，4为航点飞行中
}
