package files

import android.net.Uri
import java.io.File

/**
 * File helpers of the session's storage.
 */
object FileUtils {
    /** The file that a file:// Uri points at. */
    fun fromUri(uri: Uri): File = File(requireNotNull(uri.path) { "No path in $uri" })
}
