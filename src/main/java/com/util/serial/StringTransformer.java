package com.util.serial;

/**
 * 字节数据转字符串，用于打印收发的数据包
 */
public class StringTransformer {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits per byte, separated by spaces, e.g. {0x68, 0x01} gives "68 01".
	 * An empty array gives "".
	 */
	public static String byteToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(HEX[(bytes[i] >> 4) & 0x0f]);
			sb.append(HEX[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}
}
