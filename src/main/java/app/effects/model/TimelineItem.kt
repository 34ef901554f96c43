package app.effects.model

import android.os.ParcelUuid

/**
 * Has both a per-instance uuid and a stable uuid. All times are in milliseconds.
 */
interface TimelineItem {
    val uuid: ParcelUuid
    val stableUuid: ParcelUuid
    val timelineIndex: Int
    val startOnTimelineMs: Long
    val effectDurationMs: Long
    val attachToTimeline: Boolean
}
