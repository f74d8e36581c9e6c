package com.util.serial;

/**
 * Base of the control-packet formatters. The formatter in use is SerialOutputDataProtocolUtilCustom,
 * whose static dataFormat builds the packet; this base adds nothing to it.
 */
public class SerialOutputDataProtocolUtil {
}
