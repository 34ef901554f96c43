package app.media5

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * A video format and the device's codecs, described for the export log.
 */
class MediaFormatParams(
    private val format: MediaFormat,
    private val codecs: List<MediaCodecInfo>,
) {
    /**
     * The format and the names of the encoders that take its type.
     */
    fun describe(): String {
        val mime = format.getString(MediaFormat.KEY_MIME)
        val encoders = codecs
            .filter { codec -> codec.isEncoder && codec.supportedTypes.any { it.equals(mime, ignoreCase = true) } }
            .map { it.name }
        return "$format; encoders = $encoders"
    }
}
