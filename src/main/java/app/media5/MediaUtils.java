package app.media5;

import android.media.MediaFormat;

/**
 * Reads of MediaFormat values that extractors store in more than one type.
 */
public final class MediaUtils {
    private MediaUtils() {
    }

    /**
     * The frame rate, whether stored as an int or a float; -1 when the format has none.
     */
    public static float getFrameRate(MediaFormat format) {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return -1f;
        }
        try {
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return format.getFloat(MediaFormat.KEY_FRAME_RATE);
        }
    }
}
