package effectsutil

import app.effects.model.TimelineItem

/**
 * The effects in the order they stand on the timeline: by start, then by row.
 */
fun <T : TimelineItem> sortByTimeline(effects: List<T>): List<T> =
    effects.sortedWith(compareBy<T>({ it.startOnTimelineMs }, { it.timelineIndex }))
