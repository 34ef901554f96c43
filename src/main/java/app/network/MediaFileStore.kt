package app.network

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.system.ErrnoException
import android.util.Log
import androidx.core.net.toUri
import app.effects.ui.ProjectFilesFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale
import logging.LoggerHolder

/**
 * [MediaFileStore] handles saving project media files to the local file system.
 *
 * It provides utilities to store bitmaps and GIFs.
 */
internal class MediaFileStore(private val storage: ProjectFilesFactory) {
    /**
     * Returns a [File] handle for the given [name] and [extension].
     *
     * This method only creates a reference to a file in the project files
     * directory. It does not create or write to the file.
     *
     * @param name The base filename (without extension).
     * @param extension The file extension (e.g., "png", "mp4") without the dot.
     * @return A [File] instance pointing to the file.
     */
    fun fileFor(name: String, extension: String): File {
        // For example, name "cover" and extension "png" give "cover.png".
        val file = "$name.$extension"
        // audioFile is the session directory of the current draft.
        return File(storage.createProjectFiles(null).audioFile, file)
    }

    /**
     * Saves a [Bitmap] to storage in the specified [format].
     *
     * If [reuseExisting] is true and a file already exists at the same location,
     * the existing file is returned without writing a new one.
     *
     * @param name The base filename (without extension).
     * @param bitmap The [Bitmap] to save.
     * @param format The compression format (PNG, JPEG, WEBP, etc).
     * @param reuseExisting Whether to skip saving if the file already exists.
     * @return A [Uri] pointing to the saved file, or null if saving failed.
     */
    @SuppressLint("DefaultLocale")
    fun saveBitmap(
        name: String,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        reuseExisting: Boolean
    ): Uri? {
        // The extension is the enum constant name in lowercase, e.g. PNG gives "png" and JPEG
        // gives "jpeg".
        val extension = format
            .name
            .lowercase(Locale.getDefault())
        val file = fileFor(name, extension)
        // With reuseExisting, any file already at this path is returned whatever its contents are.
        if (reuseExisting && file.exists()) {
            return file.toUri()
        }
        // Otherwise the old file is removed and recreated, so compress writes into an empty file.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        val fileOutputStream = FileOutputStream(file)
        // The quality is always 100, and PNG ignores it. Null is returned when compress reports
        // failure.
        return fileOutputStream.use { stream ->
            if (bitmap.compress(format, 100, stream)) {
                file.toUri()
            } else null
        }
    }

    /**
     * Saves a GIF represented as a [ByteBuffer] to storage.
     *
     * If a file with the same name already exists, it is returned without
     * overwriting.
     *
     * @param name The base filename (without extension).
     * @param buffer The buffer containing GIF bytes.
     * @return A [Uri] pointing to the saved GIF file, or null if saving failed.
     */
    fun saveGif(name: String, buffer: ByteBuffer): Uri? {
        val file = fileFor(name, "gif")
        // Unlike saveBitmap, an existing GIF is always returned and there is no way to overwrite
        // it.
        if (file.exists()) {
            return file.toUri()
        }
        // clear() sets position to 0 and limit to capacity, so the whole buffer is copied
        // regardless of its earlier position or limit. The get leaves the position at capacity.
        val array = ByteArray(buffer.capacity())
        buffer.clear()
        buffer[array]
        val writtenFile = try {
            file.writeBytes(array)
            file
        } catch (e: IOException) {
            Log.w("CoreFileExt", "Can not write to file", e)
            LoggerHolder.logger?.log("CoreFileExt", "Can not write to file")
            null
        } catch (e: ErrnoException) {
            Log.w("CoreFileExt", "Can not write to file", e)
            LoggerHolder.logger?.log("CoreFileExt", "Can not write to file")
            null
        }
        // When writing fails, any partly written file is deleted so that a later call does not
        // return it through the existence check above.
        return writtenFile?.toUri()
            ?: run {
                file.delete()
                null
            }
    }
}
