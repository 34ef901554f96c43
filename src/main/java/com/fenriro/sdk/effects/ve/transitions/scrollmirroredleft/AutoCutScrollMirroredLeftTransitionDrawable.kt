/*
 * Pairs a mirrored horizontal scroll transition with its renderer, creating a new
 * ScrollMirroredLeftTransitionRenderer for each requested draw size with the base class's
 * durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredleft

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutScrollMirroredLeftTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    public override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ScrollMirroredLeftTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutScrollMirroredLeftTransitionDrawable($durationSec ms)"
    }
}
