package ly.img.android.pesdk.utils

import java.util.Locale
import java.util.concurrent.TimeUnit

/** Writes durations for the user to read. */
object DurationFormat {
    /** The duration as minutes and seconds with tenths, for example 1:05.3 for 65.3 s. */
    @JvmStatic
    fun format(duration: Long, unit: TimeUnit): String {
        val tenths = TimeUnit.MILLISECONDS.convert(duration, unit) / 100
        return String.format(Locale.ROOT, "%d:%02d.%d", tenths / 600, tenths / 10 % 60, tenths % 10)
    }
}
