package app.media5

/**
 * The video encoder profile a bit rate is estimated for.
 */
enum class VideoCodec {
    H264_BASELINE
}
