package com.welterix.technolog.model;

/*
 * Drone API  航点模式返回(ACK)
 */

public class WayPointModeACK {
	/**
	 * Holds only the waypoint number; it stays zero until assigned.
	 */
	public int PointNum;
	//航点编号
}
