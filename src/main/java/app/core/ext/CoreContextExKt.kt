/*
 * Wraps resource lookup by name and opening a file descriptor for a content Uri, logging each
 * failure and returning null instead of throwing.
 */
package app.core.ext

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import android.content.res.Resources
import java.io.FileNotFoundException
import logging.LoggerHolder

internal fun Context.getResourceIdByName(name: String, type: String?): Int? = try {
    val id = resources.getIdentifier(name, type, packageName)
    // getIdentifier returns 0 when nothing matches, and that is mapped to null so callers have one
    // failure value.
    if (id != 0) {
        id
    } else {
        null
    }
} catch (e: Resources.NotFoundException) {
    val message = "Cannot get resource id by name = $type/$name"
    Log.w("CoreContextEx", message, null)
    LoggerHolder.logger?.log("CoreContextEx", message)
    null
}

/**
 *
 * Create a new read-only file-descriptor from a content uri.
 *
 * @param uri The uri to read.
 */
internal fun Context.openReadFileDescriptor(uri: Uri): ParcelFileDescriptor? {
    return try {
        // Mode "r" opens the file read-only, and the caller must close the returned descriptor.
        contentResolver.openFileDescriptor(uri, "r")
    } catch (e: FileNotFoundException) {
        val message = "obtainReadFileDescriptor"
        Log.w("CoreContextEx", message, e)
        LoggerHolder.logger?.log("CoreContextEx", message)

        null
    }
}
