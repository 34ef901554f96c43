/*
 * Immutable TimelineEffect describing an extra audio clip: where it sits on the timeline, where it
 * starts in the source and how loud it plays. Equality and hashing use only the six constructor
 * values.
 */
package app.player2

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import effects.TimelineEffect

class ExoPlayerAdditionalAudioSource(volume: Float, startOnSourceMs: Long, effectDurationMs: Long, startOnTimelineMs: Long, sourceUri: Uri, uuid: ParcelUuid) : TimelineEffect {
    override val uuid: ParcelUuid = uuid
    override val sourceUri: Uri = sourceUri
    override val startOnSourceMs: Long = startOnSourceMs
    override val effectDurationMs: Long = effectDurationMs
    override val startOnTimelineMs: Long = startOnTimelineMs
    override val volume: Float = volume
    /**
     * Equal to effectDurationMs, so a player mapping timeline time to source time moves 1:1; for
     * example, 300 ms into the clip seeks to 300 ms past startOnSourceMs.
     */
    override val normalSpeedEffectDurationMs: Long = effectDurationMs
    override val playUri: Uri = sourceUri
    /**
     * No fade, so the volume stays at volume across the whole clip.
     */
    override val fadeEffect: FadeEffect = FadeEffect.EMPTY

    /**
     * Combines the six fields in the order equals checks them. playUri, the normal-speed duration
     * and fadeEffect are left out because they follow from those fields or never change.
     */
    override fun hashCode(): Int = (((((this.uuid.hashCode() * 31 + this.sourceUri.hashCode()) * 31 + this.startOnSourceMs.hashCode()) * 31 + this.effectDurationMs.hashCode()) * 31 + this.startOnTimelineMs.hashCode()) * 31) + this.volume.toBits()

    override fun toString(): String {
        return StringBuilder("ExoPlayerAdditionalAudioSource(uuid=").append(this.uuid).append(", sourceUri=").append(this.sourceUri).append(", startOnSourceMs=").append(this.startOnSourceMs).append(", effectDurationMs=").append(this.effectDurationMs).append(", startOnTimelineMs=").append(this.startOnTimelineMs).append(", volume=").append(this.volume).append(")").toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExoPlayerAdditionalAudioSource) return false
        return this.uuid == other.uuid && this.sourceUri == other.sourceUri && this.startOnSourceMs == other.startOnSourceMs && this.effectDurationMs == other.effectDurationMs && this.startOnTimelineMs == other.startOnTimelineMs && this.volume.compareTo(other.volume) == 0
    }
}
