package animation

/**
 * The variant types of a sticker, 1 to 4, by their index 0 to 3.
 */
object DescriptionPosition {
    /** The first [count] variant types. */
    @JvmStatic
    fun entries(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic
    fun toIndex(variantType: Int): Int = variantType - 1
}
