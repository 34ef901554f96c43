package ly.img.android.pesdk.backend.decoder

/**
 * A size in pixels, with the rotation in degrees that it is shown at.
 */
class ImageSize @JvmOverloads constructor(
    @JvmField val width: Int = 0,
    @JvmField val height: Int = 0,
    @JvmField val rotation: Int = 0
) {
    /** Width over height; 0 for an empty size. */
    val aspect: Double
        get() = if (height == 0) 0.0 else width.toDouble() / height

    fun isEmpty(): Boolean = width <= 0 || height <= 0

    override fun equals(other: Any?): Boolean =
        other is ImageSize && other.width == width && other.height == height && other.rotation == rotation

    override fun hashCode(): Int = (width * 31 + height) * 31 + rotation

    override fun toString(): String = "ImageSize(${width}x$height, $rotation°)"

    companion object {
        @JvmField
        val ZERO = ImageSize(0, 0, 0)

        /** The size reported for content whose size is not known: one pixel. */
        @JvmField
        val DEFAULT = ImageSize(1, 1, 0)
    }
}
