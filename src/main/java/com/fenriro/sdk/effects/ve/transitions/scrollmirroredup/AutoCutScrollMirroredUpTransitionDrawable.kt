/*
 * Transition drawable that keeps a duration in seconds through BaseTransitionEffectDrawable. For
 * each requested draw size it builds a new mirrored vertical scroll renderer from durationSec, and
 * toString reports that value.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredup

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutScrollMirroredUpTransitionDrawable(
    // sec
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ScrollMirroredUpTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutScrollMirroredUpTransitionDrawable($durationSec ms)"
    }
}
