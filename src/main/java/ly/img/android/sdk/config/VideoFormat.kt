/*
 * Lists the video container formats, keyed by MIME type strings. toValue and forValue convert
 * between the constants and those strings.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 *  Container format of a video.
 */
public enum class VideoFormat {
    VIDEO_MP4,
    VIDEO_QUICKTIME;

    public fun toValue(): String =
        when (this) {
            VIDEO_MP4 -> "video/mp4"
            VIDEO_QUICKTIME -> "video/quicktime"
        }

    public companion object {
        /**
         * Matching is exact, so "video/MP4" or "mp4" throws IOException rather than picking a
         * format.
         */
        @JvmStatic
        @Throws(IOException::class)
        public fun forValue(value: String): VideoFormat = when (value) {
            "video/mp4" -> VIDEO_MP4
            "video/quicktime" -> VIDEO_QUICKTIME
            else -> throw IOException("Cannot deserialize VideoFormat")
        }
    }
}
