/*
 * Stand-in for the BW vendor player's file helper (not served): new file paths for the player's
 * screenshots and recordings under the external storage, named after the time like
 * WiFiHandler.getFilePath, with a counter when that name is already taken.
 */
package com.bwin.airtoplay;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    public static String getRandomPhotoFilePath() {
        return newFilePath("/WiFiUFO/UFO_Photo/", "jpg");
    }

    public static String getRandomVideoFilePath() {
        return newFilePath("/WiFiUFO/UFO_Video/", "mp4");
    }

    /** A path in the folder that no file has yet; null when the folder cannot be made. */
    private static synchronized String newFilePath(String folder, String ext) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists() && !dir.mkdirs())
            return null;
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(dir, name + "." + ext);
        for (int n = 1; file.exists(); n++)
            file = new File(dir, name + "_" + n + "." + ext);
        return file.getAbsolutePath();
    }
}
