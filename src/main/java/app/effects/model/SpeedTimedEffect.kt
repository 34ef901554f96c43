package app.effects.model

import android.os.ParcelUuid
import app.video.resolution.Dimensions
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import java.util.UUID

/**
 * For each bundle, the width is passed as the window index and the height as the offset. Every
 * instance sits on layer 1, is attached to the timeline, and gets a new random v2 UUID.
 */
class SpeedTimedEffect(
        effectDrawable: SpeedEffectDrawable,
        startTimeBundle: Dimensions,
        startTimeMs: Int,
        endTimeBundle: Dimensions,
        endTimeMs: Int
) : TimedEffect<SpeedEffectDrawable>(
        effectDrawable,
        startTimeBundle.width,
        startTimeBundle.height,
        startTimeMs,
        endTimeBundle.width,
        endTimeBundle.height,
        endTimeMs,
        layerIndex = 1,
        attachToTimeline = true,
        v2Uuid = ParcelUuid(UUID.randomUUID())
) {
    /**
     * Covers a span from time 0 up to Int.MAX_VALUE, with a zero start bundle and an end bundle of
     * (0, Int.MAX_VALUE).
     */
    internal constructor(drawable: SpeedEffectDrawable) : this(
            effectDrawable = drawable,
            startTimeBundle = Dimensions(0, 0),
            startTimeMs = 0,
            endTimeBundle = Dimensions(0, Int.MAX_VALUE),
            endTimeMs = Int.MAX_VALUE
    )

    val speed: Float get() = drawable.speed
    override fun toString(): String {
        return buildString {
            append("SpeedTimedEffect{")
            append(super.toString())
        }
    }
}
