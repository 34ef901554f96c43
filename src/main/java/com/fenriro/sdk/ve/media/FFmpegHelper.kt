/*
 * Turns content URIs into "saf:<fd>/<name>" path strings for native code. It opens a descriptor
 * through the content resolver and keeps that descriptor in a map keyed by its integer fd. The
 * name part comes from the provider's display name, with the extension repaired and spaces swapped
 * for no-break spaces. Opening and closing are synchronized, so the map is only changed under the
 * object lock.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import android.util.SparseArray
import androidx.annotation.Keep
import logging.LoggerHolder
import java.io.FileNotFoundException

@Keep
internal object FFmpegHelper {

    private const val NBSP = '\u00a0'

    private const val TAG = "FFmpegHelper"

    private const val SAF_PREFIX = "saf:"

    /**
     * Holds each opened descriptor so it stays referenced until closeParcelFileDescriptor closes
     * it and drops it by the same integer fd.
     */
    private val pfdMap = SparseArray<ParcelFileDescriptor>()

    @JvmStatic
    @Synchronized
    private fun closeParcelFileDescriptor(fd: Int) {
        // close() yields Unit, so the elvis branch is taken only when no descriptor is registered
        // for fd; then nothing is deleted.
        pfdMap.get(fd)?.close() ?: return
        pfdMap.delete(fd)
    }

    /**
     * Worked example: "clip.mp4 (1)" has '.' at index 4 and ' ' at index 8, so ".mp4" is appended,
     * giving "clip.mp4 (1).mp4". A name with no space after its dot, or one starting with '.', is
     * returned unchanged.
     */
    private fun correctFileExtension(fileName: String): String {
        // Appends the part between the last '.' and the last ' ' to the end of the name
        val namePartBeforeExt = fileName.lastIndexOf('.')
        val namePartValidExt = fileName.lastIndexOf(' ')

        return if (namePartBeforeExt > 0 && namePartValidExt > namePartBeforeExt) {
            val ext = fileName.substring(namePartBeforeExt, namePartValidExt)
            fileName + ext
        } else {
            fileName
        }
    }

    /**
     * Returns "unknown" string if the display name cannot be read
     */
    private fun getDisplayName(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(
            uri, arrayOf(OpenableColumns.DISPLAY_NAME),
            null,
            null,
            null
        )
        return cursor?.use {
            if (it.moveToFirst()) {
                val stringColumnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (!it.isNull(stringColumnIndex)) {
                    // The name is corrected before the space swap, because correctFileExtension
                    // looks for a plain ' ' to find the extension's end.
                    it.getString(stringColumnIndex)
                        ?.let { correctedName -> correctFileExtension(correctedName) }
                        ?.replace(' ', NBSP)
                } else null
            } else null
        } ?: "unknown"
    }

    /**
     *  Returns a path of the form "saf:<fd>/<display name>" for the opened [uri],
     *  or null if it cannot be opened.
     */
    @Synchronized
    private fun getSafPath(context: Context, uri: Uri, mode: String): String? {
        // The name is read before the descriptor is opened; a provider that returns no row or a
        // null name yields "unknown" in the path.
        val displayName = getDisplayName(context, uri)

        val pfd = try {
            context.contentResolver.openFileDescriptor(uri, mode)
        } catch (e: FileNotFoundException) {
            val msg = "Cannot get saf path, mode = $mode, uri = $uri"
            Log.w(TAG, msg, e)
            LoggerHolder.logger?.log(TAG, msg)
            return null
        }

        if (pfd != null) {
            pfdMap.put(pfd.fd, pfd)
            // For example, fd 42 and name "clip.mp4" give "saf:42/clip.mp4".
            return SAF_PREFIX + pfd.fd.toString() + "/" + displayName
        }

        return null
    }

    fun getSafPathForRead(context: Context, uri: Uri): String? {
        return getSafPath(context, uri, "r")
    }

    fun getSafPathForWrite(context: Context, uri: Uri): String? {
        return getSafPath(context, uri, "w")
    }
}
