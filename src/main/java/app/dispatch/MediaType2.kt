/*
 * Classifies media as video, picture, audio or unknown by file extension, taken either from a file
 * path or from a MIME type mapped to an extension. Categories are tried in the order video,
 * picture, audio, and the first whose set holds the extension wins, so an extension in no set
 * gives UNKNOWN.
 */
package app.dispatch

import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

enum class MediaType2(val extensions: Set<String>) {
    VIDEO(setOf("mp4", "mov", "video/avc", "video/hevc")),
    PICTURE(setOf("jpg", "gif", "heic", "raf", "nef", "cr2", "jpeg", "png", "bmp")),
    AUDIO(setOf("mp3", "aac", "wav", "ogg", "m4a", "flac")),
    UNKNOWN(emptySet());

    companion object MediaTypeResolver {

        inline fun fromFilePath(filePath: String): MediaType2 {
            // Lowercased with the English locale, so MP4 and mp4 match; a path with no dot gives
            // an empty extension and thus UNKNOWN.
            val fileExtension =
                    File(filePath).extension.lowercase(Locale.ENGLISH)
            return VIDEO.takeIf { fileExtension in it.extensions }
                    ?: PICTURE.takeIf { fileExtension in it.extensions }
                    ?: AUDIO.takeIf { fileExtension in it.extensions }
                    ?: UNKNOWN
        }

        fun fromMimeType(mimeType: String): MediaType2 {
            // A MIME type with no mapped extension becomes an empty string, which matches no set.
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: ""
            val result = VIDEO.takeIf { ext in VIDEO.extensions }
                    ?: PICTURE.takeIf { ext in PICTURE.extensions }
                    ?: AUDIO.takeIf { ext in AUDIO.extensions }
                    ?: UNKNOWN
            // Some video codecs are listed by their MIME type rather than by extension
            return if (result == UNKNOWN && mimeType in VIDEO.extensions) VIDEO else result
        }
    }
}
