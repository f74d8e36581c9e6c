package com.zhy.utils;

/**
 * Number to byte conversions for the packets sent to the drone.
 */
public class NumberUtil {

    /**
     * The four bytes of value, least significant first. Negative values keep their two's
     * complement bytes, e.g. -2 gives FE FF FF FF.
     */
    public static byte[] int2Byte4Little(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >> 8);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 24);
        return bytes;
    }
}
