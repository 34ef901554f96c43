/*
 * Formats a millisecond duration as HH:MM:SS, dropping the hour field when it is zero. Each field
 * is truncated and hours wrap at 24: 3,723,000 ms gives 01:02:03, and 125,000 ms gives 02:05.
 */
package app.timeformat

import app.effects.ui.TimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class HourMinuteSecondFormat : TimeFormatter {

    override fun formatDuration(duration: Long, locale: Locale): String {
        val h = TimeUnit.MILLISECONDS.toHours(duration) % 24
        val m = TimeUnit.MILLISECONDS.toMinutes(duration) % 60
        val s = TimeUnit.MILLISECONDS.toSeconds(duration) % 60

        return if (h != 0L)
            String.format(locale, "%02d:%02d:%02d", h, m, s)
        else
            String.format(locale, "%02d:%02d", m, s)
    }
}
