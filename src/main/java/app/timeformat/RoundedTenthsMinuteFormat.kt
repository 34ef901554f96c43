/*
 * Formats a duration rounded to the nearest tenth with the same carry chain as
 * RoundedTenthsFormat, but it keeps tenths in the minute form as well. For example, 65,340 ms
 * rounds 3.4 down to 3 and gives "1:05.3", and 59,960 ms carries to "1:00.0". Hours wrap at 24.
 */
package app.timeformat

import app.effects.ui.TimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

class RoundedTenthsMinuteFormat : TimeFormatter {

    override fun formatDuration(duration: Long, locale: Locale): String {
        var decisecond = (duration % 1000 / 100.0f).roundToLong()
        var increment = 0

        if (decisecond == 10L) {
            decisecond = 0
            increment = 1
        }

        var sec = TimeUnit.MILLISECONDS.toSeconds(duration) % 60 + increment
        if (sec >= 60) {
            increment = 1
            sec %= 60
        } else {
            increment = 0
        }

        var min = TimeUnit.MILLISECONDS.toMinutes(duration) % 60 + increment
        if (min == 60L) {
            increment = 1
            min %= 60
        } else {
            increment = 0
        }

        val hour = (TimeUnit.MILLISECONDS.toHours(duration) + increment) % 24

        // Formats with the default locale, because the locale argument is not passed on.
        return  if (hour != 0L)
            String.format("%d:%02d:%02d.%d", hour, min, sec, decisecond)
        else
            String.format("%d:%02d.%d", min, sec, decisecond)
    }
}
