/*
 * Derives a one-byte XOR key from the device MAC address once, at construction, and applies it in
 * place to byte or int arrays. Because XOR is its own inverse, calling encrypt twice restores the
 * input.
 */
package com.util.serial;

import com.bellaRex.MyWiFiInfo;

/**
 * 串口数据加密类
 * 以mac地址各字节之和的低8位作为异或密钥
 */
public class SerialEncryptionUtil {

	private int key;//mac地址各字节之和的低8位

	public SerialEncryptionUtil() {
		computeKey();
	}

	private void computeKey() {
		String macadd = MyWiFiInfo.getInstance().getMacAddress();
		String[] split = macadd.split(":");
		int sum = 0;
		for (int i = 0; i < split.length; i++) {
			sum += Integer.parseInt(split[i], 16);
		}
		// Each colon-separated piece is read as hex and summed, and only the low 8 bits are kept.
		// For example, pieces F0 and 20 sum to 0x110, which gives the key 0x10.
		key = (sum&0xff);
	}

	// 异或加密，直接修改并返回传入的数组
	public byte[] encrypt(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ key);
		}
		return bytes;
	}

	// 异或加密，直接修改并返回传入的数组
	public int[] encrypt(int[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= key;
		}
		return bytes;
	}
}
