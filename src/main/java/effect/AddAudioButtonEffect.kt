/*
 * Describes the add-audio button's timeline entry, which carries a source title, always attaches
 * to the timeline and uses its uuid as its stable id.
 */
package effect

import android.os.ParcelUuid
import app.effects.model.TimelineItem

data class AddAudioButtonEffect(
    override val uuid: ParcelUuid,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    override val timelineIndex: Int,
    val sourceTitle: String
) : TimelineItem {

    override val attachToTimeline: Boolean
        get() = true

    override val stableUuid: ParcelUuid
        get() = uuid

}
