/*
 * Turns a Uri into a file-system path or a display title by querying content providers.
 * getPathFromUri is the entry point: for content Uris it first reads the _data column through
 * getDataColumnPath, then falls back to getPathFromDocumentUri, which decodes document ids from
 * the external storage, downloads and media providers. Most failures are logged to Logcat and to
 * the optional shared logger and give a null result.
 */
package app.core.ext

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.webkit.URLUtil
import androidx.core.net.toFile
import androidx.core.net.toUri
import logging.LoggerHolder

/**
 * Get the value of the data column for this Uri. This is useful for
 * MediaStore Uris, and other file-based ContentProviders.
 *
 * @param cursor     The database cursor.
 * @return The value of the _data column, which is typically a file path.
 */
fun getDataColumnPath(cursor: Cursor?): String? {
    // use closes the cursor in every case; a null cursor gives null, and only the first row is
    // read.
    return cursor?.use { c ->
        if (c.moveToFirst()) {
            val columnIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA)
            // getColumnIndex returns -1 when the result has no _data column, which is logged
            // rather than thrown.
            if (columnIndex >= 0) {
                if (!c.isNull(columnIndex)) {
                    c.getString(columnIndex)
                } else {
                    null
                }
            } else {
                Log.w(
                    "CoreUriEx",
                    "Invalid column index = $columnIndex"
                )
                LoggerHolder.logger?.log(
                    "CoreUriEx",
                    "Invalid column index = $columnIndex"
                )
                null
            }
        } else {
            null
        }
    }
}

fun Uri.getPathFromDocumentUri(context: Context): String? {
    if (!DocumentsContract.isDocumentUri(context, this))
        return null

    if ("com.android.externalstorage.documents" == this.authority) {
        val docId = DocumentsContract.getDocumentId(this)
        // A document id such as "primary:DCIM/a.jpg" splits into the volume root "primary" and the
        // path "DCIM/a.jpg" relative to that volume.
        val split = docId.split(":")
        return if (split.size >= 2) {
            val root = split[0]
            when {
                "primary".equals(root, ignoreCase = true) -> {
                    "${Environment.getExternalStorageDirectory()}/${split[1]}"
                }
                else -> {
                    var path: String? = null
                    // For other volumes, the first app media dir whose path contains the root
                    // supplies the prefix: "/storage/ABCD-1234/Android/media/pkg" cut before
                    // "Android", plus "Music/a.mp3", gives "/storage/ABCD-1234/Music/a.mp3"; no
                    // match gives null.
                    for (externalMediaDirs in context.externalMediaDirs) {
                        val dirPath = externalMediaDirs.absolutePath
                        if (dirPath.contains(root)) {
                            path =
                                dirPath.substring(0, dirPath.indexOf("Android", ignoreCase = false)) +
                                    split[1]
                            break
                        }
                    }
                    path
                }
            }
        } else {
            null
        }
    } else if ("com.android.providers.downloads.documents" == this.authority) {
        // DownloadsProvider
        val id = DocumentsContract.getDocumentId(this)
        val contentUris = arrayOf<Uri>(
            "content://downloads/public_downloads".toUri(),
            "content://downloads/my_downloads".toUri(),
            "content://downloads/all_downloads".toUri()
        )

        // The id is parsed as a Long for each URI; a parse or query error is logged and the next
        // URI is tried, but the first query that does not throw returns its result, even a null
        // path.
        contentUris.forEach {
            try {
                val contentUri = ContentUris.withAppendedId(
                    it, java.lang.Long.valueOf(id)
                )
                return getDataColumnPath(
                    context.contentResolver.query(contentUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                )
            } catch (e: Throwable) {
                val message = "getContentUriFilePath  = $it"
                Log.w("CoreUriEx", message, e)
                LoggerHolder.logger?.log("CoreUriEx", message)
            }
        }
    } else if ("com.android.providers.media.documents" == this.authority) {
        // MediaProvider
        val docId = DocumentsContract.getDocumentId(this)
        val split = docId.split(":")
        if (split.size >= 2) {
            // An id like "image:42" selects the image collection and queries the row whose _id is
            // 42; other types give null.
            val contentUri = when (split[0]) {
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> {
                    // Case wasn't handled
                    null
                }
            }

            if (contentUri != null) {
                return getDataColumnPath(
                    context.contentResolver.query(
                        contentUri,
                        arrayOf(MediaStore.MediaColumns.DATA),
                        "_id=?",
                        arrayOf(split[1]),
                        null,
                    )
                )
            }
        }
    }

    return null
}

/**
 * Gets full file path from the [Uri].
 */
fun Uri.getPathFromUri(context: Context): String? {
    if (this == Uri.EMPTY) return null

    var path: String? = null
    try {
        // Schemes other than content and file leave the path null; only a SecurityException is
        // caught here, so other errors from the resolver reach the caller.
        when (scheme) {
            "content" -> {
                path = getDataColumnPath(
                    context.contentResolver.query(this, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                )
                if (path == null) {
                    path = getPathFromDocumentUri(context)
                }
            }

            "file" -> path = toFile().absolutePath
        }
    } catch (e: SecurityException) {
        val message = "Permissions error: cannot get file path from uri = $this"
        Log.w("CoreUriEx", message, e)
        LoggerHolder.logger?.log("CoreUriEx", message)
    }

    return path
}

/**
 * Extracts document "title" from the given [Uri].
 */
fun Uri.getDisplayTitle(context: Context): String? {
    try {
        // A Uri without a scheme gives null; file Uris use the file name without its extension.
        when (scheme ?: return null) {
            "file" -> return toFile().nameWithoutExtension
            "content" -> context.contentResolver.query(this, arrayOf(MediaStore.MediaColumns.TITLE), null, null, null)
                .use { c ->
                    return if (c?.moveToFirst() == true && !c.isNull(0)) {
                        // Index 0 is the TITLE column because it is the only one in the
                        // projection.
                        c.getString(0)
                    } else {
                        null
                    }
                }
        }
    } catch (e: Throwable) {
        // Any Throwable while resolving the title is logged and turns into null.
        val message = "Cannot extract 'title' from $this"
        Log.w("CoreUriEx", message)
        LoggerHolder.logger?.log("CoreUriEx", message)
    }

    return null
}

fun Uri.isFileUri(): Boolean {
    // Checks the Uri's string form for the file URL prefix rather than its parsed scheme.
    return URLUtil.isFileUrl(toString())
}

fun Uri?.isNonEmptyUri(): Boolean {
    // null and Uri.EMPTY both count as empty, so this is always the negation of isEmptyUri.
    return this != null && this != Uri.EMPTY
}

fun Uri?.isEmptyUri(): Boolean {
    return this == null || this == Uri.EMPTY
}
