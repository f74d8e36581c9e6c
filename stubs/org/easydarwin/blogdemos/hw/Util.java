/*
 * Small replacement for the open-source Util helper (org.easydarwin.blogdemos.hw, not served):
 * writes a slice of a buffer to a file, appending or overwriting. The callers write encoded H.264
 * frames one by one into the recording file.
 */
package org.easydarwin.blogdemos.hw;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
    private static final String TAG = "Util";

    public static void save(byte[] buffer, int offset, int length, String path, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, append);
            out.write(buffer, offset, length);
        } catch (IOException e) {
            Log.e(TAG, "save " + path + " failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + path + " failed: " + e);
                }
            }
        }
    }
}
