/*
 * Turns a millisecond duration into clock text, rounding half seconds up, showing hours only when
 * nonzero and wrapping them at 24.
 */
package app.editor2

import app.effects.ui.TimeFormatter
import java.util.Locale
import kotlin.math.ceil

internal class DurationFormatter : TimeFormatter  {
    override fun formatDuration(
        durationMs: Long,
        locale: Locale
    ): String {
        val prefix =  ((durationMs + 500) / 1000) / 60

        var remainder = prefix / 60 % 24

        val minutes = prefix % 60

        val millis = durationMs % 1000

        val value = (durationMs / 1000f) % 60f

        // Seconds are rounded up from 500 ms, and the % 60 folds a rounded 60 back to 0: 3,599,500
        // ms gives 60 minutes, so remainder 1, minutes 0, seconds 0, "1:00:00".
        val seconds = if (millis >= 500L) {
            ceil(value)
        } else {
            value
        }.toLong() % 60

        return if (remainder != 0L) {
            java.lang.String.format(locale, "%d:%02d:%02d", remainder, minutes, seconds)
        } else {
            java.lang.String.format(locale, "%02d:%02d", minutes, seconds)
        }
    }
}
