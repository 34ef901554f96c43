/*
 * Transition drawable that keeps a duration in seconds through BaseTransitionEffectDrawable. For
 * each requested draw size it builds a new mirrored horizontal scroll renderer from durationSec,
 * and toString reports that value.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutScrollMirroredRightTransitionDrawable(
    // sec
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ScrollMirroredRightTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutScrollMirroredRightTransitionDrawable($durationSec ms)"
    }
}
