package com.util.serial;

/**
 * 控制参数范围：THIRTY 为默认范围，HUNDRED 为高速（SettingPresenter.setHighSpeed）。
 * SerialOutputDataProtocolUtilCustom sets bit 0x10 of byte 8 for HUNDRED.
 */
public enum ControlParameterRange {
	THIRTY,
	HUNDRED
}
