package ly.img.android.pesdk.backend.decoder

/**
 * The file format of an image source, told from its MIME type.
 */
enum class ImageFileFormat {
    JPEG, PNG, GIF, WEBP, UNSUPPORTED;

    companion object {
        @JvmStatic
        fun fromMimeType(mimeType: String?): ImageFileFormat = when (mimeType) {
            "image/jpeg" -> JPEG
            "image/png" -> PNG
            "image/gif" -> GIF
            "image/webp" -> WEBP
            else -> UNSUPPORTED
        }
    }
}
