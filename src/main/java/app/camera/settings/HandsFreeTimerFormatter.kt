package app.camera.settings

import android.content.Context
import app.effects.ui.TimeFormatter
import com.misavia.learning.R
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Time formatter that formats [timeMs] in format
 * "x s", where x - seconds
 */
class HandsFreeTimerFormatter(private val context: Context) : TimeFormatter {

    override fun formatDuration(timeMs: Long, locale: Locale): String {
        // Only whole seconds are shown, truncated, so 1999 ms formats as 1 second.
        val secs = TimeUnit.MILLISECONDS.toSeconds(timeMs)
        return context.getString(R.string.hands_free_timer_duration_formater, secs)
    }
}
