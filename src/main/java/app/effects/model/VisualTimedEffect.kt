/*
 * Models a visual effect with a time window, layer, source Uri, name and enabled flag, handing the
 * drawable and the start and end values to TimedEffect. Each bundle's width and height go to
 * TimedEffect as two separate positional values beside the matching total, and createCopy and
 * withTimes build new instances rather than changing this one.
 */
package app.effects.model

import android.net.Uri
import android.os.ParcelUuid
import app.video.resolution.Dimensions
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID
import app.dispatch.Copyable

/**
 * Defaults run from 0 to Int.MAX_VALUE on layer 1 with a random UUID, so each effect built without
 * v2Uuid gets its own identity.
 */
class VisualTimedEffect(
    effectDrawable: VisualEffectDrawable,
    val startTimeBundle: Dimensions = Dimensions(0, 0),
    startTotal: Int = 0,
    val endTimeBundle: Dimensions = Dimensions(Int.MAX_VALUE, Int.MAX_VALUE),
    endTotal: Int = Int.MAX_VALUE,
    override val layerIndex: Int = 1,
    val uri: Uri = Uri.EMPTY,
    val name: String = "",
    private val enabled: Boolean = true,
    override val v2Uuid: ParcelUuid = ParcelUuid(UUID.randomUUID()),
) : TimedEffect<VisualEffectDrawable>(
    effectDrawable,
    startTimeBundle.width,
    startTimeBundle.height,
    startTotal,
    endTimeBundle.width,
    endTimeBundle.height,
    endTotal,
    layerIndex,
    enabled,
    v2Uuid
), Copyable<VisualTimedEffect> {

    /**
     * Follows the enabled flag, so a disabled effect reports it should not be attached.
     */
    override val shouldAttachToTimeline: Boolean
        get() = enabled

    /**
     * Copies the drawable only when it is Copyable and its copy is still a VisualEffectDrawable,
     * otherwise shares it; the bundles are rebuilt from the TimedEffect values rather than the
     * stored bundles, and v2Uuid is kept.
     */
    override fun createCopy(): VisualTimedEffect {
        return VisualTimedEffect(
            effectDrawable = (drawable as? Copyable<*>)?.createCopy() as? VisualEffectDrawable ?: drawable,
            startTimeBundle = Dimensions(startWindow, startTime),
            startTotal = startTotal,
            endTimeBundle = Dimensions(endWindow, endTime),
            endTotal = endTotal,
            layerIndex = layerIndex,
            uri = uri,
            name = name,
            enabled = enabled,
            v2Uuid = v2Uuid
        )
    }

    fun withTimes(
        startTotal: Int,
        startTime: Dimensions,
        endTotal: Int,
        endTime: Dimensions
    ): VisualTimedEffect {
        // Shares this drawable and v2Uuid instead of copying them, then also applies the new times
        // through setStartTime and setEndTime.
        return VisualTimedEffect(
            effectDrawable = this.drawable,
            startTimeBundle = startTime,
            startTotal = startTotal,
            endTimeBundle = endTime,
            endTotal = endTotal,
            layerIndex = this.layerIndex,
            uri = this.uri,
            name = this.name,
            enabled = this.enabled,
            v2Uuid = this.v2Uuid
        ).also {
            it.setStartTime(startTime, startTotal)
            it.setEndTime(endTime, endTotal)
        }
    }

    override fun toString(): String {
        return "VisualTimedEffect[${super.toString()}]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match and does not compare v2Uuid, so two effects differing only
        // in UUID are equal; hashCode uses the same fields.
        if (javaClass != other?.javaClass) return false

        other as VisualTimedEffect


        if (startTimeBundle != other.startTimeBundle) return false
        if (endTimeBundle != other.endTimeBundle) return false
        if (layerIndex != other.layerIndex) return false
        if (uri != other.uri) return false
        if (name != other.name) return false
        if (enabled != other.enabled) return false
        if (drawable != other.drawable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startTimeBundle.hashCode()
        result = 31 * result + endTimeBundle.hashCode()
        result = 31 * result + layerIndex.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + drawable.hashCode()
        return result
    }
}
