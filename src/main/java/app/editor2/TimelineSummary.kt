/*
 * Snapshot of a timeline: its effect items, timeline count, segment index and effect stack.
 * toString reports only the two counts.
 */
package app.editor2

import app.effects.model.EffectStack
import app.effects.model.TimelineItem
import app.video.util.SegmentIndex

internal data class TimelineSummary(
    val effects: List<TimelineItem>,
    val timelineCount: Int,
    val durationHelper: SegmentIndex,
    val metadata: EffectStack,
) {
    override fun toString() = "timelineCount = $timelineCount, timeline effects count = ${effects.size}"
}
