/*
 * Stand-in for the FH panorama renderer SDK (native vendor code, not served). The GL calls are
 * answered plainly: windows and buffers are numbered, their display mode and view
 * and the frame last put in each buffer are kept, nothing is drawn; a window's depth reaches from
 * -4 (farthest) to 0, and a window not created has none. The drone's frames reach the callbacks
 * registered here.
 */
package com.fh.lib;

import com.util.WiFiHandlerFH;

import java.util.HashMap;
import java.util.Map;

public class FHSDK {
    private static WiFiHandlerFH.YUVDataCallBackInterface updateCallBack;
    private static WiFiHandlerFH.YUVDataCallBackInterface hardEncodeCallBack;
    private static int nextHandle = 1;
    private static final Map<Integer, Integer> displayModes = new HashMap<Integer, Integer>();
    private static final Map<Integer, float[]> lookAt = new HashMap<Integer, float[]>();
    private static final Map<Integer, byte[]> frames = new HashMap<Integer, byte[]>();
    private static int width, height;

    public static void registerUpdateCallBack(WiFiHandlerFH.YUVDataCallBackInterface callBack) {
        updateCallBack = callBack;
    }

    public static void registerHardEncodeCallBack(WiFiHandlerFH.YUVDataCallBackInterface callBack) {
        hardEncodeCallBack = callBack;
    }

    /** A decoded I420 frame of the drone's video: to the renderer, and to the encoder. */
    static void onFrame(int w, int h, byte[] yuv, boolean eyeview) {
        WiFiHandlerFH.YUVDataCallBackInterface update = updateCallBack, encode = hardEncodeCallBack;
        if (eyeview && update != null) {
            update.update(w, h);
            update.update(yuv);
        }
        if (encode != null)
            encode.update(yuv);
    }

    public static void init(int w, int h) {
        width = w;
        height = h;
    }

    public static synchronized int createBuffer(int type) {
        return nextHandle++;
    }

    public static synchronized int createWindow(int displayMode) {
        int handle = nextHandle++;
        displayModes.put(handle, displayMode);
        return handle;
    }

    public static synchronized void destroyWindow(int hWin) {
        displayModes.remove(hWin);
    }

    public static void bind(int hWin, int hBuffer) {
    }

    public static void unbind(int hWin) {
    }

    public static synchronized int getDisplayMode(int hWin) {
        Integer mode = displayModes.get(hWin);
        return mode == null ? -1 : mode;
    }

    public static void setStandardCircle(int hWin, float x, float y, float r) {
    }

    public static synchronized void update(int hBuffer, byte[] yuv, int w, int h) {
        frames.put(hBuffer, yuv);
    }

    /** The frame last put in the buffer. */
    public static synchronized byte[] getFrame(int hBuffer) {
        return frames.get(hBuffer);
    }

    public static void clear() {
    }

    public static void viewport(int x, int y, int w, int h) {
    }

    public static void setImagingType(int hWin, int type) {
    }

    public static void draw(int hWin) {
    }

    public static float getViewAngle(int hWin) {
        return 90f;
    }

    public static synchronized float getMaxZDepth(int hWin) {
        return displayModes.containsKey(hWin) ? -4f : 0f;
    }

    public static float getMaxVDegress(int hWin) {
        return 90f;
    }

    public static float getMinVDegress(int hWin) {
        return -90f;
    }

    public static synchronized void eyeLookAtEx(int hWin, float v, float h, float depth, float angle) {
        lookAt.put(hWin, new float[]{v, h, depth, angle});
    }

    public static synchronized void eyeLookAt(int hWin, float v, float h, float depth) {
        lookAt.put(hWin, new float[]{v, h, depth});
    }

    /** The last view direction set on the window: vertical and horizontal degrees, depth. */
    public static synchronized float[] getLookAt(int hWin) {
        return lookAt.get(hWin);
    }

    public static void expandLookAt(int hWin, float hOffset) {
    }

    /** RGBA pixels of the given area; the stand-in draws nothing, so they are black. */
    public static byte[] snapshot(int x, int y, int w, int h) {
        return new byte[w * h * 4];
    }
}
