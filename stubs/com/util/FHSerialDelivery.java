/*
 * Part of the FH device SDK stand-in (the SDK is native and not served): hands what the stand-in
 * drone sends back to the handler given to startSerial, as the SDK's native callback does.
 */
package com.util;

public class FHSerialDelivery {
    public static void deliver(Object receiver, Object model) {
        if (receiver instanceof WiFiHandler)
            ((WiFiHandler) receiver).onSerialReceive(model);
    }
}
