/*
 * Controls an Anyka-type camera through static native functions from two libraries loaded when the
 * class initialises. startVideo initialises the API, picks the stream resolution from the HD720
 * preference and posts visibility messages to the gxSelectUFOActivity handlers; stopVideo tears
 * the network and playback down. takePhoto and startRecord name the next file under the WiFiUFO
 * folders and let native code use that path. Resizing, deleting and media scanning happen later on
 * background threads. startRecord stores the path in videoPath, which stopRecord needs, so the two
 * must be called in that order.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.configure.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;

import java.io.File;

public class clientAnyka {

    private Context context = null;
    static {
        // Loaded once at class initialisation, before any native method below can run; if either
        // library cannot load, class initialisation fails.
        System.loadLibrary("RTSPPlayerCodec");
        System.loadLibrary("GX720P_Net");
    }

    public static native boolean initSerialANYKA();

    public static native boolean closeSerialANYKA();

    public static native boolean setTimeANYKA();

    public static native boolean sendDataANYKA(byte[] data, int length);

    public static native boolean setVideoResolutionRatioANYKA(int ratio);

    public static native boolean switchVideoResolutionRatioANYKA(int ratio);

    public static native boolean setVideoOrientionANYKA(int orientation);

    public static native int getVideoOrientionANYKA();

    public static native boolean startRealPlayANYKA();

    public static native boolean start720PRealPlayANYKA();

    public static native boolean closeNetworkANYKA();

    public static native boolean startRecordANYKA();

    public static native boolean stopRecordANYKA();

    public static native boolean takePhotoANYKA(String file_name);

    public static native boolean startLocalRecordANYKA(String file_name);

    public static native boolean stopLocalRecordANYKA();

    public static native int getLocalRecordProgressANYKA();

    public static native boolean getRecordStateANYKA();

    public static native boolean startGPSInfoReceiver(Object mListener);

    public static native boolean stopGPSInfoReceiver();

    public static native boolean getSdCardStateANYKA();

    public static native String[] getRecordListANYKA();

    public static native boolean playRecordANYKA(String file_name);

    public static native boolean deleteRecordANYKA(String file_name);

    public static native boolean downloadRecordANYKA(String file_name, String file_save);

    public static native boolean cancelDownloadANYKA();

    public static native boolean stopPlayRecordANYKA();

    public static native boolean playLocalRecordANYKA(String file_name);

    public static native boolean pauseLocalRecordPlayANYKA();

    public static native boolean restartLocalRecordPlayANYKA();

    public clientAnyka(Context context) {
        this.context = context;
    }

    /**
     * Counts IMG_1.jpg upward and returns the first name not on disk, e.g. IMG_3.jpg when 1 and 2
     * exist; the folder is created if absent.
     */
    public String imageFilePath(String path) {
        File destDir = new File(path + "/WiFiUFO/UFO_Photo/");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        long i = 1;
        File photofile = new File(path + "/WiFiUFO/UFO_Photo/", "IMG_" + i
                + ".jpg");
        while (photofile.exists()) {
            i++;
            photofile = new File(path + "/WiFiUFO/UFO_Photo/", "IMG_" + i
                    + ".jpg");
        }
        return "IMG_" + i + ".jpg";
    }

    public boolean takePhoto() {
        boolean is_taked = false;
        try {
            File dir = Environment.getExternalStorageDirectory();
            String path = imageFilePath(dir.getAbsolutePath());
            // Unlike startRecord, no empty file is created here; the path goes straight to the
            // native capture.
            File file = new File(dir + "/WiFiUFO/UFO_Photo/", path);
            final String photoPath = file.getAbsolutePath();
            Log.e("takephoto", photoPath);
            // The return value reflects only this native call; the resize and scan below happen
            // later and cannot change it.
            is_taked = takePhotoANYKA(photoPath);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits a fixed 1.5 s; if the file is not there by then, the resize is
                        // skipped and only the scan runs.
                        Thread.sleep(1500);
                        MySharedPreferences settings = new MySharedPreferences(context);
                        boolean is_hd720 = settings.getHD720Preview();
                        // With HD720 preview on, the photo is resized by
                        // BitmapUtil.resizeBitmap1080P, deleted and rewritten as JPEG at the same
                        // path.
                        if (is_hd720 && new File(photoPath).exists()) {
                            Bitmap bitmap = BitmapUtil.resizeBitmap1080P(photoPath);
                            (new File(photoPath)).delete();
                            BitmapUtil.saveMyBitmap(bitmap, photoPath, Bitmap.CompressFormat.JPEG);
                        }
                        MediaScannerConnection.scanFile(context,
                                new String[] { photoPath }, null, null);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_taked;
    }

    public boolean startVideo() {
        // apiInit must return 1; any other value returns false without touching the resolution or
        // the UI.
        int ret = gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.DEV_TYPE_ANYKA);
        Log.e("", "apiInit return " + ret);
        if (ret == 1) {
            MySharedPreferences settings = new MySharedPreferences(context);
            boolean is_hd720 = settings.getHD720Preview();
            // Ratio 1 when the HD720 preview setting is on, 0 otherwise.
            if (is_hd720) {
                setVideoResolutionRatioANYKA(1);
            } else {
                setVideoResolutionRatioANYKA(0);
            }

            // Two messages go to the surface handler, false then true, so the surface is hidden
            // and then shown again.
            Message msg = Message.obtain();
            msg.obj = new Boolean(true);
            Message msg1 = Message.obtain();
            msg1.obj = new Boolean(false);
            ((gxSelectUFOActivity) context).setSurfaceViewVisiableHandler
                    .sendMessage(msg1);
            ((gxSelectUFOActivity) context).setSurfaceViewVisiableHandler
                    .sendMessage(msg);
            // Message.obtain(msg1) makes a copy because a Message already queued cannot be sent
            // again; the copy hides the background 300 ms later.
            Message msg2 = Message.obtain(msg1);
            ((gxSelectUFOActivity) context).setBackgroundVisiableHandler
                    .sendMessageDelayed(msg2, 300);
            return true;
        }
        return false;
    }

    public void stopVideo() {
        // Closes the network first, then quits the native layer and the video playback through
        // gxSelectUFOActivity.
        closeNetworkANYKA();
        gxSelectUFOActivity.nativeQuit();
        gxSelectUFOActivity.quitVideoPlay();
    }

    // Numbering follows the final .mp4 files; recording writes to the .h264 name first
    public String videoFilePath(String path) {
        File destDir = new File(path + "/WiFiUFO/UFO_Video/");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        long i = 1;
        File videofile = new File(path + "/WiFiUFO/UFO_Video/", "Media_" + i
                + ".mp4");
        while (videofile.exists()) {
            i++;
            videofile = new File(path + "/WiFiUFO/UFO_Video/", "Media_" + i
                    + ".mp4");
        }
        // Returns the .h264 name for the number found, e.g. Media_2.h264 when Media_1.mp4 exists;
        // leftover .h264 files do not advance the count.
        return "Media_" + i + ".h264";
    }

    private final String TEMP_FILE_POSTFIX = "h264";
    private final String FINAL_FILE_POSTFIX = "mp4";
    private String videoPath = null;

    public void startRecord() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String str = Environment.getExternalStorageDirectory()
                        .getParent();
                new File(str + "/storage/sdcard1").exists();
            }
            File dir = Environment.getExternalStorageDirectory();
            String path = videoFilePath(dir.getAbsolutePath());
            File file = new File(dir + "/WiFiUFO/UFO_Video/", path);
            if (!file.exists()) {
                file.createNewFile();
            }
            String videoPath = file.getAbsolutePath();
            // stopRecord reads this path; without it, stopRecord only stops the native side.
            this.videoPath = new String(videoPath);
            // The boolean result is not checked, so a failed start still leaves this.videoPath set
            // for stopRecord.
            startLocalRecordANYKA(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopRecord() {
        // Runs on its own thread, so the native stop and the file work stay off the caller's
        // thread.
        new Thread(){
            @Override
            public void run() {
                stopLocalRecordANYKA();
                String srs_path = videoPath;
                // Null only if startRecord never reached the assignment; the native recording has
                // been stopped either way.
                if (srs_path == null)
                    return;
                // String.replace swaps every "h264" in the path, e.g. .../Media_2.h264 becomes
                // .../Media_2.mp4; a folder name containing h264 would change too.
                String mp4_path = srs_path.replace(TEMP_FILE_POSTFIX, FINAL_FILE_POSTFIX);
                File h264File = new File(videoPath);
                // Removes the .h264 file. videoPath is not cleared, so a repeated stopRecord
                // repeats the delete and scan for the same pair.
                if (h264File.exists()) {
                    h264File.delete();
                }

                Log.e("", srs_path + "");
                Log.e("", mp4_path + "");
                // Both paths go to the scanner, so the deleted .h264 and the .mp4 are each
                // rescanned.
                MediaScannerConnection.scanFile(gxSelectUFOActivity.context,new String[] { srs_path,mp4_path }, null, null);
            }
        }.start();
    }
}
