package app.util2

import app.effects.model.EffectStack
import app.effects.model.SpeedTimedEffect
import app.effects.model.VisualTimedEffect
import app.video.util.DurationCalculator
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import crop.Cropper
import crop.Inset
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

fun EffectStack.addWatermark(
    watermarkBuilder: Cropper,
    alignment: Inset
): EffectStack {
    // The three stacks are copied into fresh Stack instances, so pushing the watermark leaves the
    // receiver's stacks unchanged. The effects inside are the same objects, not copies.
    val newState = EffectStack(
        visualStack = Stack<VisualTimedEffect>().apply { addAll(visualStack) },
        speedStack = Stack<SpeedTimedEffect>().apply { addAll(speedStack) },
        autocutStack = Stack<VisualTimedEffect>().apply { addAll(autocutStack) }
    )
    val watermark = watermarkBuilder.crop(alignment)
    // When crop returns null, the result is still a new EffectStack, just without a watermark
    // entry. Otherwise the watermark goes last in visualStack.
    watermark?.let {
        newState.visualStack.add(VisualTimedEffect(it))
    }
    return newState
}
