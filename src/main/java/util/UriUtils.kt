package util

import android.net.Uri
import java.io.File

object UriUtils {
    /** Whether the file that a file Uri (or a plain path) names is there; other Uris give false. */
    fun exists(uri: Uri): Boolean {
        val path = if (uri.scheme == null || uri.scheme == "file") uri.path else null
        return path != null && File(path).exists()
    }
}
