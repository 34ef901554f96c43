/*
 * Names the two ways an exported image can be returned, as a data URL or a file URL, and converts
 * each to and from its hyphenated string.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 * @suppress
 */
internal enum class ImageExportType {
    DATA_URL,
    FILE_URL,
    ;

    /**
     * @suppress
     */
    fun toValue(): String? {
        when (this) {
            DATA_URL -> return "data-url"
            FILE_URL -> return "file-url"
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
        fun forValue(value: String): ImageExportType {
            // Unknown strings raise IOException instead of falling back to a default.
            if (value == "data-url")
                return DATA_URL
            if (value == "file-url")
                return FILE_URL
            throw IOException("Cannot deserialize ImageExportType")
        }
    }
}
