package app.decode

/**
 * The clips that play one after another, each from startUs in its source for durationUs.
 * clipTimes holds where each clip starts on the timeline, in milliseconds.
 */
class ClipTimeline(val clips: List<Clip>) {
    class Clip(val startUs: Long, val durationUs: Long)

    val clipTimes: List<Long> = clips.runningFold(0L) { start, clip -> start + clip.durationUs / 1000L }
}
