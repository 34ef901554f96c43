package app.effects.ui

import android.net.Uri
import java.io.File

/**
 * A null file maps to Uri.EMPTY, never to null.
 */
internal fun File?.toUri(): Uri = this?.let { Uri.fromFile(it) } ?: Uri.EMPTY

/**
 * The session's helper that turns its folders into Uris, through the extension above.
 */
class FileUris {
    fun toUri(file: File?): Uri = file.toUri()
}
