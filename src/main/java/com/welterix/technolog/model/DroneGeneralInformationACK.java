package com.welterix.technolog.model;

/*
 * Drone API 下载/一般信息返回(ACK)
 */
public class DroneGeneralInformationACK {
	/**
	 * Plain data holder for the general information reply; all fields are public.
	 */
	public String name;// 机型名称
	public int Maxpoint;// 最大航点
	public int Maxdistance;// 最大距离
	public int Maxhigh;// 最大高度
}
