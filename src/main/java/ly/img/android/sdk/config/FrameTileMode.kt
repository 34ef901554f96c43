/*
 * Names how the middle image of a frame side is laid out, repeat or stretch, and maps each to the
 * native TileMode and to a lowercase wire string.
 */
package ly.img.android.sdk.config

import java.io.IOException

import frame.TileMode

/**
 * @suppress
 */
internal enum class FrameTileMode {
    REPEAT,
    STRETCH,
    ;

    /**
     * @suppress
     */
    private val nativeLazy: Lazy<TileMode> = lazy {
        // Computed on the first read of native and cached per constant.
        when (this) {
            REPEAT -> TileMode.Repeat
            STRETCH -> TileMode.Stretch
        }
    }

    /**
     * @suppress
     */
    val native get() = nativeLazy.value

    /**
     * @suppress
     */
    fun toValue(): String? {
        when (this) {
            REPEAT -> return "repeat"
            STRETCH -> return "stretch"
        }
    }

    /**
     * @suppress
     */
    companion object {
        /**
         * @suppress
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): FrameTileMode {
            // Only exact, case-sensitive matches are accepted; other input raises IOException.
            if (value == "repeat")
                return REPEAT
            if (value == "stretch")
                return STRETCH
            throw IOException("Cannot deserialize FrameTileMode")
        }
    }
}
