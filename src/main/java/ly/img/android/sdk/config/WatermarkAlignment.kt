/*
 * Lists watermark positions, each paired with a hyphenated string. forValue turns such a string
 * back into a constant.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 *  Where should the watermark be placed.
 */
public enum class WatermarkAlignment(public val value: String) {
    CENTER("center"),
    TOP_LEFT("top-left"),
    TOP_RIGHT("top-right"),
    BOTTOM_LEFT("bottom-left"),
    BOTTOM_RIGHT("bottom-right");

    public companion object {
        /**
         * Checks the constants in declaration order for an exact string match and throws
         * IOException when none matches, for example on "topRight".
         */
        @JvmStatic
        @Throws(IOException::class)
        public fun forValue(value: String): WatermarkAlignment = WatermarkAlignment.values().firstOrNull { it.value == value }
                ?: throw IOException("Cannot deserialize WatermarkAlignment")
    }
}
