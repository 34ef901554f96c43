package app.size

/**
 * A two dimensional size.
 *
 * @param width The target width.
 * @param height The target height.
 */
data class Size2(
    val width: Dimension,
    val height: Dimension
) {

    /**
     * Overrides the data class default so output reads Size(width=..., height=...).
     */
    override fun toString() = "Size(width=$width, height=$height)"

    companion object {

        /** A undefined size. */
        @JvmField val ORIGINAL = Size2(Dimension.Undefined, Dimension.Undefined)
    }
}
