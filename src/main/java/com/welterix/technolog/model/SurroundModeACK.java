package com.welterix.technolog.model;

/*
 * Drone API  画圈模式 (ACK)
 */

public class SurroundModeACK {
	/**
	 * A plain int flag rather than a boolean; it stays zero until set.
	 */
	public int isReceiveOk;
	//是否接收成功
}
