package app.media5

import android.media.MediaCodec
import android.media.MediaFormat

object MediaUtils {

    /** Whether the codec's capabilities for the format's MIME type take the whole format. */
    @JvmStatic
    fun isCodecSupported(codec: MediaCodec, format: MediaFormat): Boolean {
        val mime = format.getString(MediaFormat.KEY_MIME) ?: return false
        return try {
            codec.codecInfo.getCapabilitiesForType(mime).isFormatSupported(format)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** The frame rate, whether stored as an int or a float; -1 when the format has none. */
    @JvmStatic
    fun getFrameRate(format: MediaFormat): Float {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) return -1f
        return try {
            format.getInteger(MediaFormat.KEY_FRAME_RATE).toFloat()
        } catch (e: ClassCastException) {
            format.getFloat(MediaFormat.KEY_FRAME_RATE)
        }
    }
}
