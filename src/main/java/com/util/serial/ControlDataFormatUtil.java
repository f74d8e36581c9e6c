/*
 * Builds the 11-byte remote-control packets sent to the aircraft, one formatter per model. Each
 * formatter sets bits in a 16-bit command word from its switch arguments, using the bit, roll and
 * range helpers, then passes that word, the four stick values and a FORMAT constant to
 * packageControlData. No state is kept between calls. Each call returns a new array, so callers
 * can build packets at any rate and in any order. Formatters that set the same bits and FORMAT
 * produce byte-for-byte identical packets for the same inputs.
 */
package com.util.serial;

import java.util.Arrays;

/**
 * 各机型的遥控数据包格式（SerialSender.tempData 使用）
 *
 * Every formatX method folds its switches into one command word and hands it, with the four stick
 * values, to packageControlData. The packet follows SerialOutputDataProtocolUtilCustom: 'h'
 * header, type byte 1 (remote control data), body length, body, XOR check.
 *
 *   68 01 07 AIL ELE THR RUD CMD_LO CMD_HI FORMAT CK
 *
 * The check byte starts from the type byte and is XORed with bytes 2 to 9. FORMAT tells the
 * receiver which family the packet belongs to: 2 for the "6699" formatters (the value with which
 * SerialSender picks format6699GM, and the one HQ_FPV passes), 1 for the "CC33" formatters and 0,
 * the handlers' default, for formatPI_5000, whose name gives no family. The values 1 and 0 are
 * this class's own choice.
 */
public class ControlDataFormatUtil {

	/* command word, low byte: same positions as byte 9 of SerialOutputDataProtocolUtilCustom
	   where the meaning is the same (calibration, start, loading, return, emergency) */
	private static final int CMD_CALIBRATION = 0x0001;//校准
	private static final int CMD_TURNAROUND = 0x0002;//360度翻滚使能
	private static final int CMD_ZERO_THROTTLE = 0x0004;//校零
	private static final int CMD_START = 0x0008;//一键起飞
	private static final int CMD_LOADING = 0x0010;//一键降落
	private static final int CMD_RETURN = 0x0020;//一键返航
	private static final int CMD_EMERGENCY = 0x0040;//紧急停止
	private static final int CMD_KEEP_HIGH = 0x0080;//定高
	/* command word, high byte */
	private static final int CMD_AD = 0x0100;
	/**
	 * The high-byte flags, from CMD_AD at 0x0100 to CMD_CAMERA_DOWN at 0x4000, reach byte 8
	 * through command >> 8. No constant here uses 0x8000, and any bit above 0xFFFF is dropped by
	 * the byte casts.
	 */
	private static final int CMD_ROLL = 0x0200;//任一方向翻滚
	private static final int CMD_TAKE_PHOTO = 0x0400;//拍照
	private static final int CMD_RECORD = 0x0800;//录像
	private static final int CMD_HIGH_RANGE = 0x1000;//控制参数范围 HUNDRED
	private static final int CMD_CAMERA_UP = 0x2000;//相机向上
	private static final int CMD_CAMERA_DOWN = 0x4000;//相机向下

	/**
	 * Written unchanged into byte 9, so every value must fit in one unsigned byte.
	 */
	private static final int FORMAT_DEFAULT = 0;
	private static final int FORMAT_CC33 = 1;
	private static final int FORMAT_6699 = 2;

	/**
	 * Keeps the formatters to one expression: a false switch adds 0 to the OR chain, so only true
	 * switches set bits.
	 */
	private static int bit(boolean on, int mask) {
		return on ? mask : 0;
	}

	/** Like SerialOutputDataProtocolUtilCustom, only whether any of the four roll flags is set. */
	private static int roll(boolean[] rollFlag) {
		// rollFlag must be non-null and hold at least four entries, otherwise this throws. Which
		// direction is set is not sent, only CMD_ROLL.
		return (rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3]) ? CMD_ROLL : 0;
	}

	/**
	 * A null range compares unequal to HUNDRED and adds no bit. So does every value other than
	 * HUNDRED.
	 */
	private static int range(ControlParameterRange controlParameter) {
		return controlParameter == ControlParameterRange.HUNDRED ? CMD_HIGH_RANGE : 0;
	}

	/**
	 * Builds the 11-byte packet. Stick values and format are cut to their low byte; command gives
	 * two bytes, low byte first.
	 */
	public static byte[] packageControlData(int ail, int ele, int thr, int rud, int command, int format) {
		// Eleven bytes: header, type and length (3), a 7-byte body, and one check byte at index
		// 10.
		byte[] Buffer = new byte[11];
		Arrays.fill(Buffer, (byte) 0);

		Buffer[0] = 'h';//数据包头
		int Buffer_pos = 1;
		Buffer[Buffer_pos++] = 1;//数据类型，1：遥控数据。
		// The check covers index 2 onward, so the length byte 7 is part of the XOR.
		int Buffer_posCheckSum = Buffer_pos;//校验起始位置
		Buffer[Buffer_pos++] = 7;//数据正文长度。

		// The cast keeps only the low 8 bits. For example, 300 is sent as 44 (0x2C), and -1 as
		// 0xFF.
		Buffer[Buffer_pos++] = (byte) ail;
		Buffer[Buffer_pos++] = (byte) ele;
		Buffer[Buffer_pos++] = (byte) thr;
		Buffer[Buffer_pos++] = (byte) rud;
		// The command goes low byte first. Start plus takePhoto is 0x0408, which gives byte 7 =
		// 0x08 and byte 8 = 0x04.
		Buffer[Buffer_pos++] = (byte) command;
		Buffer[Buffer_pos++] = (byte) (command >> 8);
		Buffer[Buffer_pos++] = (byte) format;

		// Buffer_pos is now 10, the check slot. It is seeded with the type byte because the type
		// byte sits before Buffer_posCheckSum and is not in the loop.
		Buffer[Buffer_pos] = Buffer[1];//校验和以数据类型为初值
		// XORs indexes 2 to 9 and stops before index 10 so the check byte is not folded into
		// itself. With zero sticks, zero command and FORMAT_6699, the check is 1 ^ 7 ^ 2 = 4.
		for (int i = Buffer_posCheckSum; i < Buffer.length - 1; i++) {
			Buffer[Buffer_pos] = (byte) (Buffer[Buffer_pos] ^ Buffer[i]);
		}
		return Buffer;
	}

	/** command: bits already set by the caller, added to the switches. */
	public static byte[] format6699GM(int ail, int ele, int thr, int rud, int command, boolean turnaround,
			boolean start, boolean loading, boolean emergency, boolean zeroThrottle, boolean[] rollFlag) {
		// OR into the incoming command, so bits the caller already set survive alongside these
		// switches.
		command |= bit(turnaround, CMD_TURNAROUND) | bit(start, CMD_START) | bit(loading, CMD_LOADING)
				| bit(emergency, CMD_EMERGENCY) | bit(zeroThrottle, CMD_ZERO_THROTTLE) | roll(rollFlag);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] formatCC33XINXUN(int ail, int ele, int thr, int rud, boolean ad, boolean aKeyToReturn,
			boolean start, boolean loading, boolean emergency) {
		// Sets the return bit (0x0020), which only this formatter, the FPV variant and
		// format6699_JJRC send.
		int command = bit(ad, CMD_AD) | bit(aKeyToReturn, CMD_RETURN) | bit(start, CMD_START)
				| bit(loading, CMD_LOADING) | bit(emergency, CMD_EMERGENCY);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] formatCC33XINXUN_FPV(int ail, int ele, int thr, int rud, boolean ad, boolean aKeyToReturn,
			boolean start, boolean loading, boolean emergency, boolean turnaround, boolean[] rollFlag) {
		// The same bits as formatCC33XINXUN, plus turnaround and the roll bit.
		int command = bit(ad, CMD_AD) | bit(aKeyToReturn, CMD_RETURN) | bit(start, CMD_START)
				| bit(loading, CMD_LOADING) | bit(emergency, CMD_EMERGENCY) | bit(turnaround, CMD_TURNAROUND)
				| roll(rollFlag);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] format6699FLT(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean emergency, boolean[] rollFlag, boolean ad, boolean calibration, boolean turnaround) {
		// The same bit set and FORMAT as format6699YXiang_wifi and format6699XK_INNOVATE, with the
		// same parameter order.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(emergency, CMD_EMERGENCY)
				| roll(rollFlag) | bit(ad, CMD_AD) | bit(calibration, CMD_CALIBRATION)
				| bit(turnaround, CMD_TURNAROUND);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	/** aKeyLaunch is sent as the start bit. */
	public static byte[] format6699GX_SD_UFO(int ail, int ele, int thr, int rud, boolean takePhoto,
			boolean recording, boolean keepHigh, boolean aKeyLaunch) {
		// Photo and record go in the high byte (0x0400, 0x0800). Keep-high is the top bit of the
		// low byte.
		int command = bit(takePhoto, CMD_TAKE_PHOTO) | bit(recording, CMD_RECORD) | bit(keepHigh, CMD_KEEP_HIGH)
				| bit(aKeyLaunch, CMD_START);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	/** The one-key pair is sent as the loading (aKeyStop) and start (aKeyStart) bits. */
	public static byte[] format6699Exploration_UFO(int ail, int ele, int thr, int rud, boolean ad,
			boolean turnaround, boolean aKeyStop, boolean aKeyStart, boolean emergency, boolean cameraUp,
			boolean cameraDown) {
		// cameraUp and cameraDown are separate bits, so both can be set in one packet if the
		// caller passes both true.
		int command = bit(ad, CMD_AD) | bit(turnaround, CMD_TURNAROUND) | bit(aKeyStop, CMD_LOADING)
				| bit(aKeyStart, CMD_START) | bit(emergency, CMD_EMERGENCY) | bit(cameraUp, CMD_CAMERA_UP)
				| bit(cameraDown, CMD_CAMERA_DOWN);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] formatCC33CX_10WIFI(int ail, int ele, int thr, int rud, boolean calibration,
			boolean start, boolean loading, boolean turnaround, boolean zeroThrottle) {
		// The same bit set and FORMAT as formatCC33_CX37, but the parameters come in a different
		// order, so swapping the calls needs the arguments reordered.
		int command = bit(calibration, CMD_CALIBRATION) | bit(start, CMD_START) | bit(loading, CMD_LOADING)
				| bit(turnaround, CMD_TURNAROUND) | bit(zeroThrottle, CMD_ZERO_THROTTLE);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] format6699Jamara_F1_X(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean zeroThrottle) {
		// Identical to format6699GX_UFO in bits, FORMAT and parameter order.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(zeroThrottle, CMD_ZERO_THROTTLE);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] format6699HD_UFO(int ail, int ele, int thr, int rud, boolean keepHigh, boolean start,
			boolean loading, boolean emergency, boolean[] rollFlag, boolean ad, boolean calibration,
			boolean turnaround) {
		// The bits of format6699FLT plus CMD_KEEP_HIGH (0x0080).
		int command = bit(keepHigh, CMD_KEEP_HIGH) | bit(start, CMD_START) | bit(loading, CMD_LOADING)
				| bit(emergency, CMD_EMERGENCY) | roll(rollFlag) | bit(ad, CMD_AD)
				| bit(calibration, CMD_CALIBRATION) | bit(turnaround, CMD_TURNAROUND);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] formatCC33_LS(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			ControlParameterRange controlParameter, boolean zeroThrottle, boolean cameraUp, boolean cameraDown,
			boolean calibration) {
		// Only the FORMAT byte distinguishes this packet from format6699_QIMMIQ_NINJA with the
		// same arguments.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | range(controlParameter)
				| bit(zeroThrottle, CMD_ZERO_THROTTLE) | bit(cameraUp, CMD_CAMERA_UP)
				| bit(cameraDown, CMD_CAMERA_DOWN) | bit(calibration, CMD_CALIBRATION);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] format6699_QIMMIQ_NINJA(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			ControlParameterRange controlParameter, boolean zeroThrottle, boolean cameraUp, boolean cameraDown,
			boolean calibration) {
		// The range flag lands in the high byte as 0x10 when controlParameter is HUNDRED.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | range(controlParameter)
				| bit(zeroThrottle, CMD_ZERO_THROTTLE) | bit(cameraUp, CMD_CAMERA_UP)
				| bit(cameraDown, CMD_CAMERA_DOWN) | bit(calibration, CMD_CALIBRATION);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] format6699_JJRC(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			ControlParameterRange controlParameter, boolean zeroThrottle, boolean ad, boolean aKeyToReturn,
			boolean turnaround, boolean[] rollFlag) {
		// Sets the most switches of any formatter here: range, return and roll together with
		// start, loading, zero-throttle, AD and turnaround.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | range(controlParameter)
				| bit(zeroThrottle, CMD_ZERO_THROTTLE) | bit(ad, CMD_AD) | bit(aKeyToReturn, CMD_RETURN)
				| bit(turnaround, CMD_TURNAROUND) | roll(rollFlag);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] formatCC33_CX36(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean turnaround, boolean calibration, boolean zeroThrottle, boolean takePhoto, boolean record) {
		// Adds photo and record to the bit set of formatCC33_CX37.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(turnaround, CMD_TURNAROUND)
				| bit(calibration, CMD_CALIBRATION) | bit(zeroThrottle, CMD_ZERO_THROTTLE)
				| bit(takePhoto, CMD_TAKE_PHOTO) | bit(record, CMD_RECORD);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] formatCC33_CX37(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean turnaround, boolean calibration, boolean zeroThrottle) {
		// Five low-byte flags: start, loading, turnaround, calibration and zero-throttle.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(turnaround, CMD_TURNAROUND)
				| bit(calibration, CMD_CALIBRATION) | bit(zeroThrottle, CMD_ZERO_THROTTLE);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] formatCC33_TRNDLABS(int ail, int ele, int thr, int rud, boolean calibration,
			boolean start, boolean loading, boolean turnaround) {
		// The same bits and FORMAT as formatCC33_JETJAT_ULTRA, but calibration comes first here
		// and third there.
		int command = bit(calibration, CMD_CALIBRATION) | bit(start, CMD_START) | bit(loading, CMD_LOADING)
				| bit(turnaround, CMD_TURNAROUND);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] format6699GX_UFO(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean zeroThrottle) {
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(zeroThrottle, CMD_ZERO_THROTTLE);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] format6699Video_Copter(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean emergency) {
		// Shares its bit set with formatPI_5000; only FORMAT differs.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(emergency, CMD_EMERGENCY);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] formatPI_5000(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean emergency) {
		// The only formatter that sends FORMAT_DEFAULT, so byte 9 is 0.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(emergency, CMD_EMERGENCY);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_DEFAULT);
	}

	public static byte[] formatCC33_JETJAT_ULTRA(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean calibration, boolean turnaround) {
		// Calibration comes after start and loading in this parameter list.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(calibration, CMD_CALIBRATION)
				| bit(turnaround, CMD_TURNAROUND);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_CC33);
	}

	public static byte[] format6699YXiang_wifi(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean emergency, boolean[] rollFlag, boolean ad, boolean calibration, boolean turnaround) {
		// Builds the same word as format6699FLT from the same parameter order.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(emergency, CMD_EMERGENCY)
				| roll(rollFlag) | bit(ad, CMD_AD) | bit(calibration, CMD_CALIBRATION)
				| bit(turnaround, CMD_TURNAROUND);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}

	public static byte[] format6699XK_INNOVATE(int ail, int ele, int thr, int rud, boolean start, boolean loading,
			boolean emergency, boolean[] rollFlag, boolean ad, boolean calibration, boolean turnaround) {
		// Identical to format6699FLT and format6699YXiang_wifi, so a change to one bit set does
		// not carry to the other two.
		int command = bit(start, CMD_START) | bit(loading, CMD_LOADING) | bit(emergency, CMD_EMERGENCY)
				| roll(rollFlag) | bit(ad, CMD_AD) | bit(calibration, CMD_CALIBRATION)
				| bit(turnaround, CMD_TURNAROUND);
		return packageControlData(ail, ele, thr, rud, command, FORMAT_6699);
	}
}
