/*
 * Small replacement for the open-source NV21Convertor helper (org.easydarwin.blogdemos.hw, not
 * served): turns an NV21 frame (Y plane, then V/U interleaved) into the YUV 4:2:0 layout of the
 * chosen encoder: planar I420 (Y, U, V planes) or semi-planar NV12 (Y, then U/V interleaved).
 */
package org.easydarwin.blogdemos.hw;

import android.media.MediaCodecInfo;

public class NV21Convertor {
    private final int width;
    private final int height;
    private final boolean planar;

    public NV21Convertor(int width, int height, int colorFormat) {
        this.width = width;
        this.height = height;
        this.planar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public byte[] convert(byte[] nv21) {
        int ySize = width * height;
        int quarter = ySize / 4;
        byte[] out = new byte[ySize + 2 * quarter];
        System.arraycopy(nv21, 0, out, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            byte v = nv21[ySize + 2 * i];
            byte u = nv21[ySize + 2 * i + 1];
            if (planar) {
                out[ySize + i] = u;
                out[ySize + quarter + i] = v;
            } else {
                out[ySize + 2 * i] = u;
                out[ySize + 2 * i + 1] = v;
            }
        }
        return out;
    }
}
