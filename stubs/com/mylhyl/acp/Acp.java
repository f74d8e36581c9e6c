/*
 * Small replacement for com.mylhyl's Acp permission library (not served): checks each permission,
 * asks for the missing ones through AcpActivity, then calls onGranted or onDenied with the
 * refused ones.
 */
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static AcpListener listener;
    private final Context context;

    private Acp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : options.getPermissions())
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        Acp.listener = listener;
        context.startActivity(new Intent(context, AcpActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[0])));
    }

    static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++)
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED)
                denied.add(permissions[i]);
        AcpListener l = listener;
        listener = null;
        if (l == null)
            return;
        if (denied.isEmpty())
            l.onGranted();
        else
            l.onDenied(denied);
    }
}
