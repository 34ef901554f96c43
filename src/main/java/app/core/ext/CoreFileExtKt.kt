package app.core.ext

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import logging.LoggerHolder
import kotlinx.coroutines.delay
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale
import java.util.concurrent.TimeoutException

/**
 * Reads this file as a JSON object. Returns an empty object if the file is missing,
 * empty or does not contain valid JSON.
 */
fun File.readJsonObject(): JSONObject {
    return try {
        // A missing or zero-length file gives an empty object without parsing. IOExceptions from
        // readText are not caught here.
        if (exists() && this.length() > 0) {
            JSONObject(readText())
        } else {
            JSONObject()
        }
    } catch (e: JSONException) {
        val message = "convertToJsonObject"
        Log.w("CoreFileExt", message, e)
        LoggerHolder.logger?.log("CoreFileExt", message)

        JSONObject()
    }
}

/** Map of MIME type aliases (incorrect substitutes correct). */
private val MIME_TYPE_ALIASES: Map<String, String> = mapOf(
    // image/jpg is not officially supported, should be image/jpeg. Fix it here.
    "image/jpg" to "image/jpeg"
)

/**
 * Returns value of the MIME type set for this URI.
 */
fun Uri.getMimeType(context: Context): String? =
    if (ContentResolver.SCHEME_CONTENT == scheme) {
        // Asks the content resolver and normalizes image/jpg to image/jpeg through the alias map.
        context.contentResolver.getType(this)
            ?.let { MIME_TYPE_ALIASES[it] ?: it }
    } else {
        MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(
                toString().substringAfterLast(".").lowercase(Locale.ROOT) // Skip part before extension with "."
            )
    }

/**
 * Waits until the size of the file stops changing. If the file keeps changing for too long,
 * an exception will be thrown.
 *
 * @param maxAccessTimeMs The maximum waiting time. The actual waiting time can be less than this value.
 * If the time has passed and the file is still changing, exception will be thrown.
 *
 * @throws FileNotFoundException if the file has zero size.
 * @throws TimeoutException time is up and the file is still changing.
 */
@Throws(FileNotFoundException::class, TimeoutException::class)
suspend fun File.waitAccess(maxAccessTimeMs: Long) {
    // Zero or negative values throw IllegalArgumentException, which waitAccessOrNull does not
    // catch.
    require(maxAccessTimeMs > 0)

    val timeoutMs = 500L
    // Sizes are read 500 ms apart, and success needs two equal reads. So 1200 ms allows 2 reads
    // and 1 comparison, while anything under 1000 ms always times out.
    var count = (maxAccessTimeMs / timeoutMs).toInt()
    // This sentinel ensures the first read never counts as stable, even for a zero length.
    var prevLength: Long = Long.MIN_VALUE
    var isFileWriteCompleted = false

    do {
        val currentLength = length()

        val message = "Wait: current = $prevLength, updated = $currentLength; $absolutePath"
        Log.d("CoreFileExt", message)
        LoggerHolder.logger?.log("CoreFileExt", message)

        // file has the same size. Usually it means that writing is completed
        // and we can read the file.
        // Check zero size before waiting.
        if (currentLength == prevLength) {
            isFileWriteCompleted = true
            // length() is 0 for a missing file, so a size that stays at zero across two reads is
            // reported as not found.
            if (currentLength <= 0) {
                throw FileNotFoundException("File $absolutePath does not exist!")
            }

            val message = "Completed = $absolutePath"
            Log.d("CoreFileExt", message)
            LoggerHolder.logger?.log("CoreFileExt", message)
        } else {
            delay(timeoutMs)
            prevLength = currentLength
            count--
        }
    } while (!isFileWriteCompleted && count > 0)

    if (!isFileWriteCompleted) {
        throw TimeoutException("Timeout! File = $absolutePath should have been completed!")
    }
}

/**
 * Works like [File.waitAccess] but returns null instead of
 * throwing an exception
 */
suspend fun File.waitAccessOrNull(maxAccessTimeMs: Long): File? =
    try {
        waitAccess(maxAccessTimeMs)
        this
    } catch (cause: TimeoutException) {
        val message = "Timeout while waiting for access to file = $absolutePath"
        Log.w("CoreFileExt", message, null)

        LoggerHolder.logger?.log("CoreFileExt", message)
        null
    } catch (cause: FileNotFoundException) {
        null
    }
