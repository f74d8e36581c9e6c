package com.welterix.technolog.model;

/*
 * Drone API 设备测试信息（deviceTest 打开后上传）
 */

public class DroneTestInformation {
	/**
	 * Raw sensor readings and init states are whole numbers; position, temperature, barometric
	 * altitude and currents are float, like DroneRealTimeInfomationGPS.
	 */
	public int gyro_x;// 陀螺仪
	public int gyro_y;
	public int gyro_z;
	public int acc_x;// 加速度计
	public int acc_y;
	public int acc_z;
	public int mag_x;// 磁力计
	public int mag_y;
	public int mag_z;
	public int BatVal;// 电量百分比
	public int GpsNum;// 卫星个数
	public int AttitudeRoll;// 横滚角
	public int AttitudePitch;// 俯仰角
	public int AttitudeYaw;// 航向角
	public int InsInitOk;// 惯导初始化
	public int BaroInitOk;// 气压计初始化
	public int MagInitOk;// 磁力计初始化
	public int GpsInitOk;// GPS初始化
	public int FlowInitOk;// 光流初始化
	public float AirplaneLon;// 经纬度Lon
	public float AirplaneLat;// 经纬度Lat
	public float temperature;// 温度
	public float baro_alt;// 气压高度
	public int GpsFine;// GPS信号好坏，1为好
	public int GpsQuality;// GPS信号质量
	public float current1;// 电流1
	public float current2;// 电流2
}
