/*
 * Lists the four image output formats, each serialized as its MIME type string; toValue and
 * forValue are inverses.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 * @suppress
 */
internal enum class ImageFormat {
    IMAGE_HEIF,
    IMAGE_JPEG,
    IMAGE_PNG,
    IMAGE_TIFF,
    ;

    /**
     * @suppress
     */
    fun toValue(): String? {
        // Every constant maps to a string, so the result is never null despite the nullable type.
        when (this) {
            IMAGE_HEIF -> return "image/heif"
            IMAGE_JPEG -> return "image/jpeg"
            IMAGE_PNG -> return "image/png"
            IMAGE_TIFF -> return "image/tiff"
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
        fun forValue(value: String): ImageFormat {
            // The whole MIME type must match exactly, so "image/jpg" or "IMAGE/PNG" raise
            // IOException.
            if (value == "image/heif")
                return IMAGE_HEIF
            if (value == "image/jpeg")
                return IMAGE_JPEG
            if (value == "image/png")
                return IMAGE_PNG
            if (value == "image/tiff")
                return IMAGE_TIFF
            throw IOException("Cannot deserialize ImageFormat")
        }
    }
}
