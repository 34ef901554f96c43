package app.media5

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Names the media files that the editor writes: a date and time stamp, safe in a file name.
 */
class MediaFileNameHelper {
    val dateFormatter: Lazy<SimpleDateFormat> = lazy { SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US) }
}
