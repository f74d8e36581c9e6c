/*
 * Connects to the FH W60 device by reusing clientW90's connection and overriding only the login,
 * which goes through gxSelectUFOActivity's static API and keeps the session in its shared userID.
 */
package com.ralmerex;

import android.content.Context;

import com.configure.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;

/**
 * Client of the FH W60 device: clientW90's connection, logged in at the W60's own address.
 */
public class clientW60 extends clientW90 {
    private final int FHNPEN_DTYPE_8610 = 1;

    public clientW60(Context context) {
        super(context);
    }

    @Override
    public boolean initConnection() {
        // A userID of 0 means no session, so the API is set up and a login made only then; later
        // calls reuse the session.
        if (gxSelectUFOActivity.userID == 0) {
            gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
            gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8610);
            gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "device_user", "YOUR_DEVICE_PASSWORD");
        }
        // The time is set after a new or reused login; a failed login leaves userID at 0, so the
        // method returns false.
        if (gxSelectUFOActivity.userID != 0) {
            gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
        }
        return gxSelectUFOActivity.userID != 0;
    }
}
