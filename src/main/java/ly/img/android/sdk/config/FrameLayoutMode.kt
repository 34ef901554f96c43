/*
 * Names the two frame layout modes and maps each to its native Orientation and to its hyphenated
 * wire string; toValue and forValue round-trip.
 */
package ly.img.android.sdk.config

import java.io.IOException

import frame.Orientation as LayoutMode

/**
 * @suppress
 */
internal enum class FrameLayoutMode {
    HORIZONTAL_INSIDE,
    VERTICAL_INSIDE,
    ;

    /**
     * @suppress
     */
    private val nativeLazy: Lazy<LayoutMode> = lazy {
        // Evaluated once per constant on the first read of native, then cached for the life of the
        // enum.
        when (this) {
            HORIZONTAL_INSIDE -> LayoutMode.HorizontalInside
            VERTICAL_INSIDE -> LayoutMode.VerticalInside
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
            HORIZONTAL_INSIDE -> return "horizontal-inside"
            VERTICAL_INSIDE -> return "vertical-inside"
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
        fun forValue(value: String): FrameLayoutMode {
            // Only the exact lowercase hyphenated strings match; anything else raises IOException.
            if (value == "horizontal-inside")
                return HORIZONTAL_INSIDE
            if (value == "vertical-inside")
                return VERTICAL_INSIDE
            throw IOException("Cannot deserialize FrameLayoutMode")
        }
    }
}
