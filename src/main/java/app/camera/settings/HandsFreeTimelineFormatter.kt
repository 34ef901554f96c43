package app.camera.settings

import android.content.Context
import app.effects.ui.TimeFormatter
import com.misavia.learning.R
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Time formatter that formats [timeMs] in format
 * "x.y s", where x - seconds, y - tenths of a second
 */
class HandsFreeTimelineFormatter(private val context: Context) : TimeFormatter {

    /**
     * Tenths are truncated, not rounded: 2345 ms gives 2 seconds and 3 tenths.
     */
    override fun formatDuration(timeMs: Long, locale: Locale): String {
        val secs = TimeUnit.MILLISECONDS.toSeconds(timeMs)
        val milliseconds = timeMs % 1000
        val time = milliseconds / 100
        return context.getString(R.string.hands_free_timeline_duration_formater, secs, time)
    }
}
