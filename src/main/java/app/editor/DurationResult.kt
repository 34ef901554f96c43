/*
 * Holds a list of durations together with one changed video duration in milliseconds.
 */
package app.editor

data class DurationResult(
    val durationList: List<Long>,
    val changedVideoDurationMs: Long
)
