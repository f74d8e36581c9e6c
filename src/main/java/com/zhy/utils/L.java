/*
 * Writes error-level log lines, either under the fixed tag "L" or under a tag the caller gives.
 */
package com.zhy.utils;

import android.util.Log;

/**
 * Error log lines.
 */
public class L {
    private static final String TAG = "L";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
