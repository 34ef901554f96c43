package app.util2

import app.effects.model.SpeedTimedEffect
import app.video.util.DurationCalculator
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.util.Stack

/**
 * Returns a copy with only the duration replaced, the time after speed, computed from the speed stack, the
 * normal-speed duration and the start position on the timeline.
 */
fun EditorMusicEffect.withSpeedEffects(speedEffects: Stack<SpeedTimedEffect>): EditorMusicEffect {
    val timeAfterSpeed = DurationCalculator.computeTimeAfterSpeed(
        speedEffects, this.normalSpeedEffectDurationMs, this.startOnTimelineMs
    )
    return copy(
        effectDurationMs = timeAfterSpeed
    )
}
