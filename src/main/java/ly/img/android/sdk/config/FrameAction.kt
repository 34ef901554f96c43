/*
 * Maps the three frame tool actions to and from their lowercase wire strings; toValue and forValue
 * are inverses, so each constant round-trips.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 * @suppress
 */
internal enum class FrameAction {
    OPACITY,
    REPLACE,
    WIDTH,
    ;

    /**
     * @suppress
     */
    fun toValue(): String? {
        when (this) {
            OPACITY -> return "opacity"
            REPLACE -> return "replace"
            WIDTH -> return "width"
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
        fun forValue(value: String): FrameAction {
            // Matching is exact and case-sensitive, so input such as "Opacity" raises IOException
            // rather than returning a default.
            if (value == "opacity")
                return OPACITY
            if (value == "replace")
                return REPLACE
            if (value == "width")
                return WIDTH
            throw IOException("Cannot deserialize FrameAction")
        }
    }
}
