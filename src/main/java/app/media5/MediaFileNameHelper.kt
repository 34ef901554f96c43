package app.media5

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Names the media files that the editor writes: a date and time stamp, safe in a file name.
 */
class MediaFileNameHelper {
    val dateFormatter: Lazy<SimpleDateFormat> = lazy { SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US) }

    fun formatCurrentDate(): String = dateFormatter.value.format(Date())

    /**
     * The date a file named by formatCurrentDate was written, or null for any other name.
     */
    fun dateFromUri(uri: Uri): Date? =
        uri.lastPathSegment?.substringBeforeLast('.')?.let { runCatching { dateFormatter.value.parse(it) }.getOrNull() }
}
