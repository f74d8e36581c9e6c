package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: decoding the help pages from resources with little memory, and upscaling a
 * 720P photo to 1080P before it is saved again.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * Decodes a drawable resource as RGB_565 (2 bytes per pixel) with purgeable pixels, so the
     * help pages, which are decoded again on every bind, stay cheap.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the photo at path and scales it to 1920x1080. Returns null when the file cannot be
     * decoded.
     */
    public static Bitmap resizeBitmap1080P(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            Log.e(TAG, "resizeBitmap1080P: cannot decode " + path);
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, 1920, 1080, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap to path in the given format at full quality. Returns whether the file was
     * written.
     */
    public static boolean saveMyBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveMyBitmap: cannot write " + path + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
