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
}
