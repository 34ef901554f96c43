package ly.img.android.sdk.config

/**
 * Video export options: the bit rate, the codec and the container format.
 */
class Video {
    var bitRate: Double? = null
    var codec: VideoCodec? = null
    var format: VideoFormat? = null
}
