/*
 * Inputs for the trimmer. Units are mixed: the total and minimum item durations and the screen
 * scale are in microseconds, while the available duration and position range are in milliseconds.
 */
package app.editor2

import android.net.Uri
import android.util.Range

data class TrimmerParams(
    val totalVideoDurationMicroSec: Long,
    val minItemDurationMicroSec: Long,
    val totalThumbsCount: Int,
    val availableDurationMs: Long,
    val videoPositionRangeMs: Range<Long>,
    val durationScreenScaleMicroSec: Long,
    val videoSourceUri: Uri,
    val lastImageReminderPart: Double
)
