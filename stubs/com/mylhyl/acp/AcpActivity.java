/*
 * Small replacement for com.mylhyl's Acp permission library (not served): the see-through screen
 * that asks the system for the missing permissions.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.os.Bundle;

public class AcpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(Acp.EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Acp.onRequestPermissionsResult(permissions, grantResults);
        finish();
    }
}
