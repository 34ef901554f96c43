/*
 * Chooses a validator for a media Uri from the MIME type the content resolver reports, and returns
 * that validator's result. It returns null for Uri.EMPTY and UNSUPPORTED_FORMAT for pictures.
 */
package app.effects.ui

import android.content.Context
import android.net.Uri
import app.dispatch.MediaType2

class MediaSourceResolver(
    private val context: Context,
    private val videoResolver: FileValidatorFactory,
    private val audioResolver: FileValidatorFactory,
) {
    fun resolve(uri: Uri) = if (uri == Uri.EMPTY) null else {
        context.contentResolver.getType(uri).orEmpty().let {
            when (MediaType2.fromMimeType(it)) {
                MediaType2.VIDEO -> videoResolver.validate(uri)
                MediaType2.AUDIO -> audioResolver.validate(uri)
                MediaType2.PICTURE -> TrackFileStatus.UNSUPPORTED_FORMAT
                else -> when {
                    uri.toString().contains("video") -> videoResolver.validate(uri)
                    else -> audioResolver.validate(uri)
                }
            }
        }
    }
}
