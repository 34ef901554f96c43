package app.time

import java.util.concurrent.TimeUnit

/**
 * Nanoseconds as whole milliseconds, for the logs: 1,500,000,000 gives "1500".
 */
fun formatDuration(nanos: Long): String = nanos.nanosecondsToMilliseconds().toString()

fun Long.nanosecondsToMilliseconds(): Long = TimeUnit.NANOSECONDS.toMillis(this)
