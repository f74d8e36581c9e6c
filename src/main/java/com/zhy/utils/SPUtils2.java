package com.zhy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences in the file named at construction. The value's type decides how it is
 * stored and read back: Integer, String, Boolean, Float or Long.
 */
public class SPUtils2 {
    private final String fileName;

    public SPUtils2(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A value of any other type is stored as its toString().
     */
    public void put(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * Reads with the getter matching defaultValue's type, so get(ctx, key, 0) returns an Integer.
     * A defaultValue of any other type is read as a String. The stored value must have been put
     * with the same type, or SharedPreferences throws ClassCastException.
     */
    public Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else {
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
    }
}
