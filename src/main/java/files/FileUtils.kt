package files

import android.content.Context
import android.net.Uri
import app.core.ext.getDataColumnPath
import app.core.ext.getPathFromUri
import java.io.File

/**
 * File helpers of the session's storage, and the path of a picked file for the React Native side.
 */
class FileUtils(private val context: Context) {

    /**
     * Copies the content behind [uri] to a new file in the cache folder, named with [prefix], and
     * returns its path; "" when the content can't be read.
     */
    fun copyToTempFile(uri: Uri, prefix: String): String {
        val input = context.contentResolver.openInputStream(uri) ?: return ""
        return input.use { source ->
            val file = File.createTempFile(prefix, null, context.cacheDir)
            file.outputStream().use { source.copyTo(it) }
            file.absolutePath
        }
    }

    /** The path of a file that this app's own provider serves. */
    fun resolveFilePath(uri: Uri): String? = uri.getPathFromUri(context)

    companion object {
        /** The file that a file:// Uri points at. */
        fun fromUri(uri: Uri): File = File(requireNotNull(uri.path) { "No path in $uri" })

        /** The _data column of the rows that [selection] picks, or null. */
        fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String?>?): String? =
            uri?.let { getDataColumnPath(context.contentResolver.query(it, arrayOf("_data"), selection, selectionArgs, null)) }

        /** A Uri of one of this app's own file providers. */
        fun isLocalProviderUri(uri: Uri): Boolean = uri.authority?.startsWith("com.misavia.learning.") == true
    }
}
