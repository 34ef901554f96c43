package app.effects.ui

import java.util.Locale
import kotlin.math.ceil

/**
 *   Formats a duration as "h:mm:ss", or as "m:ss" when the hour part is zero.
 *   Hours wrap at 24; seconds are rounded up from half a second.
 */
class DurationFormatter : TimeFormatter {
    override fun formatDuration(milliseconds: Long, locale: Locale): String {
        val second = 1000L
        val minute: Long = 60 * second
        val d = (milliseconds + second / 2) / minute
        val h = d / 60 % 24
        val m = d % 60
        val s: Float = milliseconds / second.toFloat() % 60
        // Rounds up only when the millisecond remainder is at least 500, else toLong truncates.
        // Example: 3,725,600 ms gives 1:02:06.
        val roundS = (if (milliseconds % 1000L >= 500L) ceil(s.toDouble()).toFloat() else s).toLong() % 60
        return if (h != 0L) {
            "%d:%02d:%02d".format(locale, h, m, roundS)
        } else {
            "%d:%02d".format(locale, m, roundS)
        }
    }
}
