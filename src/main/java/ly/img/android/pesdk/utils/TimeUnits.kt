package ly.img.android.pesdk.utils

import java.util.concurrent.TimeUnit

/** The duration in the other unit, truncated like [TimeUnit.convert]. */
fun Long.convert(from: TimeUnit, to: TimeUnit): Long = to.convert(this, from)
