/*
 * Lists the supported video codecs with lowercase string forms. toValue and forValue convert
 * between the constants and those strings.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 *  Codec used for video encoding
 */
public enum class VideoCodec {
    H264,
    HEVC,
    VP8;

    public fun toValue(): String =
        when (this) {
            H264 -> "h264"
            HEVC -> "hevc"
            VP8 -> "vp8"
        }

    public companion object {
        /**
         * Matching is exact and case-sensitive, so "H264" throws IOException just like an unknown
         * codec.
         */
        @JvmStatic
        @Throws(IOException::class)
        public fun forValue(value: String): VideoCodec = when (value) {
            "h264" -> H264
            "hevc" -> HEVC
            "vp8" -> VP8
            else -> throw IOException("Cannot deserialize VideoCodec")
        }
    }
}
