/*
 * Video trim limits in milliseconds. durationRange defaults to the span from min to max video
 * duration, and Android Range rejects a min above the max.
 */
package app.editor2

import android.util.Range

data class TrimRule(
    val maxVideoDurationMs: Long,
    val minVideoDurationMs: Long,
    val minItemDurationMs: Long,
    val durationRange: Range<Long> = Range(minVideoDurationMs, maxVideoDurationMs),
)
