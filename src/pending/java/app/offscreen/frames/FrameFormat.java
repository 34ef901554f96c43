package app.offscreen.frames;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import com.fenriro.sdk.effect_player.ColorRange;
import com.fenriro.sdk.effect_player.ColorStd;
import com.fenriro.sdk.types.FullImageData;

/**
 * Pixel layouts accepted by the frame path: packed RGBA, or planar YUV 4:2:0 in two colour
 * standards and two ranges.
 */
@Deprecated
public enum FrameFormat {

    /**
     * RGBA 8888.
     *
     * 1 plane and 4 total bytes per pixel.
     */
    RGBA(true, 1, new int[] {4}),

    /**
     * ITU BT.601 YUV 420 P and full color range.
     *
     * Each plane is sampled differently.
     */
    I420_BT601_FULL(false, 3, new int[] {1, 1, 1}),

    /**
     * ITU BT.601 YUV 420 P and video color range
     *
     * Each plane is sampled differently.
     */
    I420_BT601_VIDEO(false, 3, new int[] {1, 1, 1}),

    /**
     * ITU BT.709 YUV 420 P and full color range
     *
     * Each plane is sampled differently.
     */
    I420_BT709_FULL(false, 3, new int[] {1, 1, 1}),

    /**
     * ITU BT.709 YUV 420 P and video color range
     *
     * Each plane is sampled differently.
     */
    I420_BT709_VIDEO(false, 3, new int[] {1, 1, 1});

    /**
     * If true, represents a packed buffer in c-like structural format
     */
    public final boolean packed;

    public final int planeCount;

    /**
     * Given per plane; in the YUV formats each plane stores one byte per sample.
     */
    public final int[] bytesPerPixel;

    FrameFormat(boolean packed, int planeCount, int[] bytesPerPixel) {
        this.packed = packed;
        this.planeCount = planeCount;
        this.bytesPerPixel = bytesPerPixel;
    }

    /**
     * Unboxes imageFormat, so null throws NullPointerException instead of the message below.
     */
    public static void validatePixelFormat(Integer imageFormat) {
        if (!(imageFormat == PixelFormat.RGBA_8888 || imageFormat == ImageFormat.YUV_420_888)) {
            throw new RuntimeException(
                    "Only PixelFormat.RGBA_8888(0x1) or ImageFormat.YUV_420_888(0x23) are " +
                            "supported! Image format = 0x" + Integer.toHexString(imageFormat));
        }
    }

    /**
     * Converts the pixel format, color standard and color range of FullImageData to FrameFormat.
     *
     * @param imageData image data
     *
     * @throws RuntimeException If not supported
     *
     * @return FrameFormat enum value
     */
    public static FrameFormat fromImageData(FullImageData imageData) {
        validatePixelFormat(imageData.getPixelFormat());

        // Any colour standard other than BT601 maps to BT709, and any range other than VIDEO maps
        // to FULL.
        if (imageData.getPixelFormat() == ImageFormat.YUV_420_888) {
            ColorRange range = imageData.getColorRange();

            if (imageData.getColorStd() == ColorStd.BT601) {
                return range == ColorRange.VIDEO ? I420_BT601_VIDEO : I420_BT601_FULL;
            } else {
                return range == ColorRange.VIDEO ? I420_BT709_VIDEO : I420_BT709_FULL;
            }
        } else {
            // RGBA ignores the colour standard and range.
            return RGBA;
        }
    }
}
