/*
 * Binds an effect drawable to a start and end position on the timeline and exposes it through the
 * TimelineItem properties. The final overrides read the open properties, so subclasses change the
 * timeline layer, attachment or stable UUID by overriding those. The setters move start or end
 * positions in place.
 */
package app.effects.model

import android.os.ParcelUuid
import app.video.resolution.Dimensions
import com.fenriro.sdk.core.effects.EffectDrawable
import java.util.UUID

open class TimedEffect<T : EffectDrawable>(
        val drawable: T,
        startIndex: Int,
        startOffset: Int,
        startTimeMs: Int,
        endIndex: Int,
        endOffset: Int,
        endTimeMs: Int,
        layerIndex: Int,
        attachToTimeline: Boolean,
        v2Uuid: ParcelUuid
) : TimelinePosition(
        startIndex,
        startOffset,
        startTimeMs,
        endIndex,
        endOffset,
        endTimeMs
), TimelineItem {
    private val timelineLayer: Int = layerIndex
    private val attached: Boolean = attachToTimeline
    private val stableV2Uuid: ParcelUuid = v2Uuid

    val drawableUuid: UUID get() = drawable.uuid
    /**
     * These open properties hold the constructor values by default and are what the final
     * TimelineItem overrides report.
     */
    open val shouldAttachToTimeline: Boolean get() = attached
    open val layerIndex: Int get() = timelineLayer
    open val v2Uuid: ParcelUuid get() = stableV2Uuid

    override fun toString(): String = drawable.toString() + "/" + super.toString()

    /**
     * The subtraction is done in Int before widening. For example, a start of 1000 and an end of
     * 4500 give 3500 ms.
     */
    final override val effectDurationMs: Long get() = (endTotal - startTotal).toLong()
    final override val attachToTimeline: Boolean get() = shouldAttachToTimeline
    final override val timelineIndex: Int get() = layerIndex
    /**
     * A new ParcelUuid is built from the drawable UUID on every read. The stable UUID, by
     * contrast, comes from v2Uuid.
     */
    final override val uuid: ParcelUuid get() = ParcelUuid(drawableUuid)
    final override val stableUuid: ParcelUuid get() = v2Uuid
    final override val startOnTimelineMs: Long get() = startTotal.toLong()

    /**
     * The bundle width goes to startWindow and the height to startTime. The milliseconds become
     * startTotal, which duration and startOnTimelineMs read.
     */
    fun setStartTime(startTimeBundle: Dimensions, startTimeMs: Int) {
        this.startWindow = startTimeBundle.width
        this.startTime = startTimeBundle.height
        this.startTotal = startTimeMs
    }

    fun setEndTime(endTimeBundle: Dimensions, endTimeMs: Int) {
        this.endWindow = endTimeBundle.width
        this.endTime = endTimeBundle.height
        this.endTotal = endTimeMs
    }
}
