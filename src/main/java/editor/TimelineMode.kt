package editor

/**
 * What the timeline container shows under its video ranges: one timeline (SINGLE) or the effect
 * rows (MULTI).
 */
enum class TimelineMode {
    SINGLE,
    MULTI
}
