/*
 * Variant of the W90 handler whose constructor replaces the clientW90 set by the superclass with a
 * client8632.
 */
package com.util;

import android.content.Context;

import com.ralmerex.client8632;

public class WiFiHandlerFH8632Dev extends WiFiHandlerFHW90Dev{

	public WiFiHandlerFH8632Dev(Context context, int clientType) {
		super(context, clientType);
		
		setClient(new client8632(context));
	}

}
