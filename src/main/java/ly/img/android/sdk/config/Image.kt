package ly.img.android.sdk.config

/**
 * Image export options: the quality (0..1, for JPEG) and the file format.
 */
class Image {
    var quality: Double? = null
    internal var format: ImageFormat? = null
}
