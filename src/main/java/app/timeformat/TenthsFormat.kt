/*
 * Formats a duration with tenths of a second, truncating rather than rounding. For example, 65,390
 * ms gives "1:05.3" and 3,723,450 ms gives "1:02:03.4". Hours wrap at 24.
 */
package app.timeformat

import app.effects.ui.TimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class TenthsFormat : TimeFormatter{

    override fun formatDuration(duration: Long, locale: Locale): String {
        val h = TimeUnit.MILLISECONDS.toHours(duration) % 24
        val m = TimeUnit.MILLISECONDS.toMinutes(duration) % 60
        val s = TimeUnit.MILLISECONDS.toSeconds(duration) % 60
        // Integer division truncates, so 999 ms gives 9 and never carries.
        val t = (duration % 1000 / 100)

        return if (h != 0L)
            String.format("%d:%02d:%02d.%d", h, m, s, t)
        else
            String.format("%d:%02d.%d", m, s, t)
    }
}
