package app.core.ext

import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Calendar days in local time: a timestamp's day is (t + offsetMs) / dayMs.
 */
object DayConstants {
    val dayMs = TimeUnit.DAYS.toMillis(1)

    val offsetMs: Long
        get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong()
}

/**
 * Puts the given items in place of this list's content.
 */
fun <T> MutableList<T>.replaceWith(items: List<T>) {
    clear()
    addAll(items)
}
