/*
 * Connection setup for the 8632 device type: it logs in through gxSelectUFOActivity's static API
 * and reports success as a non-zero userID.
 */
package com.ralmerex;

import android.content.Context;
import android.util.Log;

import com.configure.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;

public class client8632 extends clientW90 {
    private gxSelectUFOActivity context = null;

    private final int MIN_LENGTH_OF_RECORD = 60 * 1024;
    private final byte FHNPEN_DTYPE_8632 = 15;

    public client8632(Context context) {
        super(context);
    }

    @Override
    public boolean initConnection() {
        // Login runs only while userID is 0, so later calls reuse the stored id.
        if(gxSelectUFOActivity.userID == 0)
        {
            gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());

			gxSelectUFOActivity.userID = 0;

			gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8632);
			gxSelectUFOActivity.userID =gxSelectUFOActivity.login("172.19.10.1", 8888, "device_user", "YOUR_DEVICE_PASSWORD");

            Log.e("llll","iiiiiiiiiiiD:"+ gxSelectUFOActivity.userID +"--"+WiFiDeviceRecognition.getCurrentDevType());

        }
		if(gxSelectUFOActivity.userID != 0)
		{
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
		}

		// A zero id means login failed; setTime is skipped in that case.
		return (gxSelectUFOActivity.userID != 0);
    }

}
