/*
 * Shows short toasts through one static context, which setContext must store before any show call;
 * show(int) first turns the resource id into text with that same context.
 */
package com.zhy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts shown with the context set at start.
 */
public class T {
    private static Context context;

    public static void setContext(Context context) {
        T.context = context;
    }

    public static void show(CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }

    public static void showShort(CharSequence message) {
        show(message);
    }
}
