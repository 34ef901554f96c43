/*
 * Formats a duration rounded to the nearest tenth of a second and carries the overflow up through
 * seconds, minutes and hours. Tenths appear only when the hour is shown. For example, 59,960 ms
 * rounds 9.6 up to 10, carries into 60 s, then into 1 min, giving "1:00".
 */
package app.timeformat

import app.effects.ui.TimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

class RoundedTenthsFormat : TimeFormatter {

    override fun formatDuration(duration: Long, locale: Locale): String {
        // Half rounds up: 950 ms gives 9.5, which becomes 10, the carry case.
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

        // 3,599,950 ms carries through 60 s and 60 min to hour 1, giving "1:00:00.0". Hours wrap
        // at 24.
        val hour = (TimeUnit.MILLISECONDS.toHours(duration) + increment) % 24

        return if (hour != 0L)
            // No locale is passed here, so the default locale's digits are used.
            String.format("%d:%02d:%02d.%d", hour, min, sec, decisecond)
        else
            String.format("%d:%02d", min, sec)
    }
}
