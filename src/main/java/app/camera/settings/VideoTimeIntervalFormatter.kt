/*
 * Formats a duration in milliseconds as minutes and seconds from two string resources, leaving out
 * whichever part is zero but keeping the seconds text when both are zero.
 */
package app.camera.settings

import android.content.Context
import app.effects.ui.TimeFormatter
import com.misavia.learning.R
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * App-specific time formatter that formats duration
 * in format "xx min yy s"
 */
class VideoTimeIntervalFormatter(private val context: Context) : TimeFormatter {

    override fun formatDuration(millis: Long, locale: Locale): String {
        val totalSecs = TimeUnit.MILLISECONDS.toSeconds(millis)
        val secondsPerMinute = 60

        // toSeconds truncates the sub-second part, so 125900 ms gives 125 s, which is 2 minutes
        // and 5 seconds.
        val minutes = totalSecs / secondsPerMinute
        val secs = totalSecs % secondsPerMinute

        val formattedMinutes = context.getString(R.string.video_time_interval_formatter_minutes, minutes)
        val formattedSeconds = context.getString(R.string.video_time_interval_formatter_seconds, secs)

        // A total under one second, such as 0 or 999 ms, yields the zero-seconds text, never an
        // empty string.
        return if (minutes == 0L && secs == 0L) {
            formattedSeconds
        } else {
            if (minutes > 0 && secs > 0) {
                formattedMinutes + " " + formattedSeconds
            } else if (minutes == 0L) {
                formattedSeconds
            } else {
                formattedMinutes
            }
        }
    }
}
