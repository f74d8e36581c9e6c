/*
 * Small replacement for the open-source EncoderDebugger helper (org.easydarwin.blogdemos.hw, not
 * served), written from its callers: it picks the device's H.264 encoder and the YUV 4:2:0 layout
 * that encoder takes (planar I420 or semi-planar NV12), the two layouts the callers feed.
 */
package org.easydarwin.blogdemos.hw;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class EncoderDebugger {
    private static final String MIME_TYPE = "video/avc";

    private final String encoderName;
    private final int colorFormat;
    private final NV21Convertor convertor = new NV21Convertor();

    private EncoderDebugger(String encoderName, int colorFormat) {
        this.encoderName = encoderName;
        this.colorFormat = colorFormat;
    }

    /**
     * Finds the first H.264 encoder that accepts planar or semi-planar YUV 4:2:0, taking the
     * colour format the encoder lists first. Throws when the device has none.
     */
    public static EncoderDebugger debug(Context context, int width, int height) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(MIME_TYPE)) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(MIME_TYPE);
                for (int format : caps.colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                            || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        return new EncoderDebugger(info.getName(), format);
                    }
                }
            }
        }
        throw new RuntimeException("No H.264 encoder taking YUV420 planar or semi-planar input");
    }

    public String getEncoderName() {
        return encoderName;
    }

    public int getEncoderColorFormat() {
        return colorFormat;
    }

    public NV21Convertor getNV21Convertor() {
        return convertor;
    }
}
